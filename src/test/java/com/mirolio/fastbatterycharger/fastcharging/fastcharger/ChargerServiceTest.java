/*
 * Checks that, once the service is created, a power-connected broadcast makes it open the Charger
 * activity as a new task.
 */
package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargerServiceTest {

	@Test
	public void opensChargerInNewTaskWhenPowerConnected() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(ChargerService.class).create();

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		// The broadcast is delivered on the main looper, so no started activity is recorded until
		// the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Charger.class.getName(), started.getComponent().getClassName());
		// A start made from a service context needs the new-task flag.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}

/*
 * Opens whichever activity the app's manifest marks as launcher, by resolving a MAIN/LAUNCHER
 * intent limited to the app's package. It then sends one sticky battery broadcast whose values
 * come from system properties and idles the main looper so the screen updates. Last, it prints
 * each status view's resource entry name with its text.
 */
package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start in Robolectric (not part of the test suite): opens the launcher activity,
// sends the battery state as a phone does and prints what the screen shows.
// mvn test -Dtest=Start -Dlevel=80 -Dplugged=1   (plugged: 0 none, 1 charger, 2 USB)
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		// The class name comes from the resolved activity info, so no activity class is named in
		// this code.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.name).asSubclass(Activity.class), main).setup().get();

		// Integer.getInteger reads a system property. Without -Dplugged the source is AC, and
		// without -Dlevel the level is 80.
		int plugged = Integer.getInteger("plugged", BatteryManager.BATTERY_PLUGGED_AC);
		// The status follows the plug value: -Dplugged=0 sends discharging, and 1 or 2 sends
		// charging.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 80))
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
						? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
		shadowOf(Looper.getMainLooper()).idle();

		// Each id is cast to TextView, so each listed view must be a TextView or a subclass of it.
		for (int id : new int[] { R.id.chargelevel, R.id.textView2, R.id.textView, R.id.textView1,
				R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.fast }) {
			System.out.println(activity.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) activity.findViewById(id)).getText());
		}
	}
}

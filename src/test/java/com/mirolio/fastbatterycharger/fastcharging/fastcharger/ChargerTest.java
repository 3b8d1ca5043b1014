package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargerTest {

	Charger charger;

	@Before
	public void open() {
		charger = Robolectric.buildActivity(Charger.class).setup().get();
	}

	// Sends the battery state as a phone does, a sticky broadcast
	void battery(int level, int plugged, int status, int health) {
		charger.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_HEALTH, health)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
				.putExtra("technology", "Li-ion"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) charger.findViewById(id)).getText().toString();
	}

	int icon() {
		return shadowOf(charger.batteryIcon.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsBatteryStateAndStartsService() {
		battery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_HEALTH_GOOD);
		assertEquals("57%", text(R.id.chargelevel));
		assertEquals("57%", text(R.id.textView2));
		assertEquals("Good", text(R.id.textView));
		assertEquals("PLUGGED IN, charging", text(R.id.textView1));
		assertEquals("Charger", text(R.id.textView3));
		assertEquals("31°C", text(R.id.textView4));
		assertEquals("Li-ion", text(R.id.textView5));
		assertEquals("4200 mV", text(R.id.textView6));
		assertEquals(R.drawable.battery3, icon());

		battery(57, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_HEALTH_OVERHEAT);
		assertEquals("USB", text(R.id.textView3));
		assertEquals("Over heat", text(R.id.textView));
		assertEquals("PLUGGED IN, charging", text(R.id.textView1));

		battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
		assertEquals("None", text(R.id.textView3));
		assertEquals("PLUGGED OUT, not charging", text(R.id.textView1));

		assertEquals(ChargerService.class.getName(),
				shadowOf(charger).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void batteryIconFollowsLevelBounds() {
		int[][] levelIcons = { { 15, R.drawable.battery1 }, { 16, R.drawable.battery2 },
				{ 40, R.drawable.battery2 }, { 60, R.drawable.battery3 }, { 99, R.drawable.battery4 },
				{ 100, R.drawable.battery5 } };
		for (int[] levelIcon : levelIcons) {
			battery(levelIcon[0], 0, BatteryManager.BATTERY_STATUS_DISCHARGING,
					BatteryManager.BATTERY_HEALTH_GOOD);
			assertEquals("level " + levelIcon[0], levelIcon[1], icon());
		}
	}
}

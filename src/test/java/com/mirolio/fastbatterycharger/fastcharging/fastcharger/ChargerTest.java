/*
 * Robolectric tests that drive the Charger activity the way a phone would, by sending sticky
 * battery-change broadcasts and clicking its buttons. They then read back its text views, the
 * drawable behind the battery icon, toasts, dialogs and the Wi-Fi and Bluetooth state. Each test
 * gets a fresh activity from open(). Fast-mode tests first call charging(), because fast mode is
 * refused while unplugged. battery() idles the main looper after each broadcast, so assertions see
 * the updated screen.
 */
package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargerTest {

	/**
	 * Set anew before each test, so no state carries over between tests.
	 */
	Charger charger;
	WifiManager wifi;
	BluetoothAdapter bluetooth;

	@Before
	public void open() {
		// setup() runs the activity through create, start and resume, so its views exist before
		// any click or lookup.
		charger = Robolectric.buildActivity(Charger.class).setup().get();
		wifi = (WifiManager) charger.getSystemService(Context.WIFI_SERVICE);
		bluetooth = BluetoothAdapter.getDefaultAdapter();
	}

	// Wi-Fi on and connected, Bluetooth on, a charger plugged in
	void charging() {
		wifi.setWifiEnabled(true);
		// Makes ConnectivityManager report a connected Wi-Fi link, not just an enabled radio, so
		// the code that reads it sees the phone online.
		shadowOf((ConnectivityManager) charger.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		bluetooth.enable();
		battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_HEALTH_GOOD);
	}

	void press() {
		charger.findViewById(R.id.fast).performClick();
	}

	// Sends the battery state as a phone does, a sticky broadcast
	void battery(int level, int plugged, int status, int health) {
		// The broadcast is sticky, so a receiver registered after it is sent still gets the last
		// state. Temperature is in tenths of a degree, so 315 is shown as 31°C, and voltage 4200
		// is shown as 4200 mV.
		charger.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_HEALTH, health)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
		// Runs the queued broadcast delivery before the caller's assertions.
		ShadowLooper.idleMainLooper();
	}

	String text(int id) {
		return ((TextView) charger.findViewById(id)).getText().toString();
	}

	int icon() {
		// Gives the resource id the icon's background was loaded from. This only works when the
		// background came from a drawable resource.
		return shadowOf(charger.batteryIcon.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsBatteryStateAndStartsService() {
		battery(57, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_HEALTH_UNKNOWN);
		// Health alone is checked here: an unknown health value must be shown as "Unknown".
		assertEquals("Unknown", text(R.id.textView));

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

		final ArrayList<String> lifecycle = new ArrayList<String>();
		// A dynamic proxy records the name of every lifecycle callback, to prove that unplugging
		// does not destroy the activity.
		charger.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy
				.newProxyInstance(Charger.class.getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
						(proxy, method, args) -> {
							lifecycle.add(method.getName());
							return null;
						}));
		// A plugged value of 0 means no power source, so the text reads "None" and "PLUGGED OUT".
		battery(57, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
		assertFalse(lifecycle.contains("onActivityDestroyed"));
		assertEquals("None", text(R.id.textView3));
		assertEquals("PLUGGED OUT, not charging", text(R.id.textView1));

		// The activity must have started ChargerService at some point since setup.
		assertEquals(ChargerService.class.getName(),
				shadowOf(charger).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void batteryIconFollowsLevelBounds() {
		// Pairs of level and expected icon. 15 and 16 pin the edge between battery1 and battery2,
		// and 99 and 100 pin the edge between battery4 and battery5.
		int[][] levelIcons = { { 15, R.drawable.battery1 }, { 16, R.drawable.battery2 },
				{ 40, R.drawable.battery2 }, { 60, R.drawable.battery3 }, { 99, R.drawable.battery4 },
				{ 100, R.drawable.battery5 } };
		for (int[] levelIcon : levelIcons) {
			battery(levelIcon[0], 0, BatteryManager.BATTERY_STATUS_DISCHARGING,
					BatteryManager.BATTERY_HEALTH_GOOD);
			// The message names the level, so a failure points at the row that broke.
			assertEquals("level " + levelIcon[0], levelIcon[1], icon());
		}
	}

	@Test
	public void fastModeStartsWhileCharging() {
		charging();
		press();
		assertEquals("Stop", text(R.id.fast));
		assertEquals("Using Fast Charging Mode", ShadowToast.getTextOfLatestToast());
		// Starting fast mode switches both radios off.
		assertFalse(wifi.isWifiEnabled());
		assertFalse(bluetooth.isEnabled());
		int frame = icon();
		// After 250 ms of main-looper time the icon frame has changed, which shows an animation is
		// stepping.
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertNotEquals(frame, icon());

		// While fast mode runs, a fresh battery broadcast shows the fast-mode status line instead
		// of the plugged-in text.
		battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_HEALTH_GOOD);
		assertEquals("Super Fast Mode ON", text(R.id.textView1));
	}

	@Test
	public void fastModeRefusedWhileUnplugged() {
		battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
		press();
		// Pressing while unplugged shows a dialog instead of starting fast mode.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Plug in your Charger First", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the dialog only shows a reminder toast, and the button still reads "Start".
		assertEquals("To Start the App, You Need to Plugged IN", ShadowToast.getTextOfLatestToast());
		assertEquals("Start", text(R.id.fast));
	}

	@Test
	public void fastModeStopsAndSwitchesBackOn() {
		charging();
		// a tablet without mobile data
		shadowOf((ConnectivityManager) charger.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		press();
		// The second press stops fast mode and turns Wi-Fi and Bluetooth back on.
		press();
		assertEquals("Start", text(R.id.fast));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(bluetooth.isEnabled());
		assertEquals(R.drawable.battery3, icon());
		// After a full second the icon is still the level image, so the animation has stopped.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.battery3, icon());
	}

	@Test
	public void unplugStopsFastModeAndNextPressStartsIt() {
		charging();
		press();
		// Unplugging during fast mode ends it on its own and switches Wi-Fi back on.
		battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD);
		assertEquals("Start", text(R.id.fast));
		assertTrue(wifi.isWifiEnabled());

		battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_HEALTH_GOOD);
		// Plugging back in and pressing again starts fast mode anew, so the earlier stop reset the
		// state.
		press();
		assertEquals("Stop", text(R.id.fast));
	}

	AlertDialog pressExit() {
		ArrayList<View> exit = new ArrayList<View>();
		// The Exit control is found by its text, not by an id, and the first match is clicked.
		charger.rootLayout.findViewsWithText(exit, "Exit", View.FIND_VIEWS_WITH_TEXT);
		exit.get(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void exitButtonShowsExitDialog() {
		AlertDialog dialog = pressExit();
		assertEquals("Exit", shadowOf(dialog).getTitle());
		assertEquals("You want to exit!", shadowOf(dialog).getMessage());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Rate This App", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

		// The positive button only closes the dialog, and the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(charger.isFinishing());

		// The neutral button opens a store page through an ACTION_VIEW intent.
		pressExit().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		Intent rate = shadowOf(charger).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.fastcharger&hl=en",
				rate.getDataString());

		// Only the negative button finishes the activity.
		pressExit().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(charger.isFinishing());
	}
}

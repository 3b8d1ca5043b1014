/*
 * Runs a charging screen that shows battery details from the battery-changed broadcast and
 * switches a fast charging mode from one button. Starting the mode needs the battery to report
 * charging or full. It animates the battery icon, asks the system to kill background processes of
 * non-system apps, records which of Wi-Fi, mobile data and Bluetooth were on, and then turns them
 * off. Stopping, by a second press or by the receiver seeing the charger unplugged, re-enables
 * only the recorded radios and puts the level icon back. The button state lives in buttonCounter
 * and the animation in a self-reposting runnable, so Functhread must be built before
 * checkBatteryState runs it.
 */
package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

@SuppressLint("NewApi")
public class Charger extends Activity {
	View anchorView;
	float density;
	ImageView batteryIcon;
	Stack<Integer> iconFrames;
	int stackSize;
	boolean animFlag;
	Button fast, superfast;
	/**
	 * Animation runnable for the battery icon; fastcharge makes a new one for each start, so a
	 * killed one never resumes.
	 */
	thread Functhread;
	/**
	 * Which radios were on when fast mode started, set by checkNetworkStatus; turnOnAllFunc
	 * re-enables only these.
	 */
	boolean mobDataCheck, wifiCheck, btCheck;
	/**
	 * Press counter whose parity picks the action: even starts fast mode, odd stops it. Starting
	 * at 1 makes the first press (1 to 2) a start.
	 */
	int buttonCounter = 1;
	boolean flagX, flagY, flagA;
	TextView tvChargerLevel;
	/**
	 * True while fast mode runs; the receiver then shows "Super Fast Mode ON" instead of the plain
	 * charging text.
	 */
	boolean superkey;

	int batteryLevel;

	ProgressBar progressBar;

	TextView healthText, statusText, pluggedText, temperatureText,
			technologyText, voltageText, percentage;
	String batterPlug, healthString;

	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	BluetoothAdapter btEnable = BluetoothAdapter.getDefaultAdapter();

	int sdkVersion = Build.VERSION.SDK_INT;

	/* check if app is open for just once */
	private Boolean firstTime = null;

	/**
	 * Reads the stored flag once per activity instance and caches it in firstTime. On the first
	 * launch it returns true and writes false, so later launches and later calls return false.
	 * onCreate calls it only for this side effect.
	 */
	private boolean isFirstTime() {
		if (firstTime == null) {
			SharedPreferences mPreferences = this.getSharedPreferences(
					"first_time", Context.MODE_PRIVATE);
			firstTime = mPreferences.getBoolean("firstTime", true);
			if (firstTime) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("firstTime", false);
				editor.commit();
			}
		}
		return firstTime;
	}

	int frameCounter = 1;
	RelativeLayout rootLayout;
	/**
	 * Set when a start is tried, so the receiver's next unplugged broadcast stops fast mode; the
	 * receiver then clears it.
	 */
	boolean turnOnConnectionCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main);

		// Get a reference to the AdView in the layout
		AdView adView = (AdView) findViewById(R.id.adView);

		// Request a Banner ad to be loaded to the AdView
		adView.loadAd(new AdRequest.Builder().build());

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		density = this.getResources().getDisplayMetrics().density;

		rootLayout = (RelativeLayout) findViewById(R.id.RL);
		batteryIcon = (ImageView) findViewById(R.id.img);
		iconFrames = new Stack<Integer>();

		// Five frames in display order. The stack is only used as an indexed list, and stackSize
		// (5) is the wrap point in thread.run.
		iconFrames.add(R.drawable.battery1);
		iconFrames.add(R.drawable.battery2);
		iconFrames.add(R.drawable.battery3);
		iconFrames.add(R.drawable.battery4);
		iconFrames.add(R.drawable.battery5);

		stackSize = iconFrames.size();

		// Register BroadcastReceiver to track battery changes.
		this.registerReceiver(this.batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		healthText = (TextView) findViewById(R.id.textView);
		statusText = (TextView) findViewById(R.id.textView1);
		pluggedText = (TextView) findViewById(R.id.textView3);
		temperatureText = (TextView) findViewById(R.id.textView4);
		technologyText = (TextView) findViewById(R.id.textView5);
		voltageText = (TextView) findViewById(R.id.textView6);
		percentage = (TextView) findViewById(R.id.textView2);
		tvChargerLevel = (TextView) findViewById(R.id.chargelevel);
		fast = (Button) findViewById(R.id.fast);

		isFirstTime();
		// Starts ChargerService, which reopens this screen whenever power is connected.
		startService(new Intent(this, ChargerService.class));
	}

	// Shows the exit dialog
	protected void DestroyDialog(int id) {
		// Exit restores the radios recorded at start before finishing. Cancel only closes the
		// dialog. The neutral button opens the app's store page.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Exit");
		builder.setIcon(R.drawable.icon128);

		builder.setMessage("You want to exit!")
				.setCancelable(false)

				.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						turnOnAllFunc();
						finish();
					}
				})
				.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setNeutralButton("Rate This App",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=com.example.fastcharger&hl=en"));
								startActivity(browserIntent);

							}

						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void Exit(View view) {
		DestroyDialog(0);
	}

	public void batteryLevelSet() {
		// Maps the level to a frame: 10 gives battery1, 50 gives battery3, 80 gives battery4, and
		// only exactly 100 gives battery5. A negative level falls in the first branch.
		if (batteryLevel <= 15)
			batteryIcon.setBackgroundResource(R.drawable.battery1);
		if (batteryLevel <= 40 && batteryLevel > 15)
			batteryIcon.setBackgroundResource(R.drawable.battery2);
		if (batteryLevel <= 60 && batteryLevel > 40)
			batteryIcon.setBackgroundResource(R.drawable.battery3);
		if (batteryLevel < 100 && batteryLevel > 60)
			batteryIcon.setBackgroundResource(R.drawable.battery4);
		if (batteryLevel == 100)
			batteryIcon.setBackgroundResource(R.drawable.battery5);
	}

	public void btDisable() {

		if (bluetooth.isEnabled()) {
			bluetooth.disable();
		} else {
			bluetooth.disable();
		}
	}

	public void btEnable() {

		if (bluetooth.isEnabled()) {
			bluetooth.enable();
		} else {
			bluetooth.enable();
		}
	}

	public void checkBatteryState(View view) {

		// Armed even when the battery turns out not to be charging.
		turnOnConnectionCheck = true;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver with this filter registers nothing and returns the sticky battery
		// intent, giving the current status at once.
		Intent batteryStatus = registerReceiver(null, ifilter);
		int status = batteryStatus
				.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		// Only charging or full counts as plugged in. Any other status, including the -1 default
		// when the extra is absent, leads to the plug-in dialog.
		switch (status) {
		case BatteryManager.BATTERY_STATUS_FULL:
		case BatteryManager.BATTERY_STATUS_CHARGING:
			statusText.setText(null);
			fast.setText("Stop");
			// Calls run directly on this thread. That sets the next frame and posts the runnable
			// to repeat every 250 ms. Functhread must already exist, which fastcharge ensures.
			Functhread.run();
			superkey = true;
			Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_LONG)
					.show();
			killing();
			// checkNetworkStatus must come before btDisable and the data switch-off, so the flags
			// capture the radios as they were. It turns Wi-Fi off itself.
			checkNetworkStatus();
			btDisable();
			turnOnDataConnection(false, this);
			break;

		default:
			// Undoes the press from fastcharge: 2 goes back to 1, so the next press reaches 2
			// again and retries the start.
			buttonCounter--;
			showDialog(1);
		}

	}

	/**
	 * Records which radios are on into the check flags and turns Wi-Fi off between the Wi-Fi and
	 * mobile checks. Any exception ends the method silently and leaves the remaining flags
	 * unchanged; a null Bluetooth adapter, for example, leaves btCheck as it was.
	 */
	public void checkNetworkStatus() {
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mwifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mwifi != null && mwifi.isConnected()) {
				wifiCheck = true;
			}
			wifi();

			// Blocks the calling thread, here the UI thread, for one second before the mobile
			// check.
			Thread.sleep(1000);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnectedOrConnecting()) {
				mobDataCheck = true;
			}

			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (mBluetoothAdapter.isEnabled()) {
				btCheck = true;
			}

		} catch (Exception e) {

		}

	}

	// Toggles the fast charging mode
	// buttonCounter checks no of times the button is pressed
	public void fastcharge(View view) {
		// Example: 1 to 2 builds a fresh runnable, requests an ad and tries to start. 2 to 3
		// stops, and stop resets the counter to 1.
		buttonCounter++;
		if (buttonCounter % 2 == 0) {
			Functhread = new thread();
			load();
			start();
		} else {
			stop();

		}
	}

	// To disable the gps
	public void gps() {
		// Broadcasts a GPS change with enabled false. If the allowed-providers setting lists gps,
		// it also sends a broadcast to the settings widget provider. gpsEnable below does the same
		// with enabled true.
		Intent gpsOptionsIntent = new Intent(
				"android.location.GPS_ENABLED_CHANGE");
		gpsOptionsIntent.putExtra("enabled", false);
		sendBroadcast(gpsOptionsIntent);

		String provider = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (provider.contains("gps")) { // if gps is enabled
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			sendBroadcast(poke);
		}
	}

	// To Enable the gps
	public void gpsEnable() {
		Intent gpsOptionsIntent = new Intent(
				"android.location.GPS_ENABLED_CHANGE");
		gpsOptionsIntent.putExtra("enabled", true);
		sendBroadcast(gpsOptionsIntent);

		String provider = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (provider.contains("gps")) { // if gps is enabled
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			sendBroadcast(poke);
		}
	}

	/**
	 * Asks the system to kill background processes of each installed package that lacks the system
	 * flag, skipping one package name.
	 */
	public void killing() {
		final PackageManager pm = getPackageManager();
		// get a list of installed apps.
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(0);
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		for (ApplicationInfo packageInfo : packages) {
			// FLAG_SYSTEM is the lowest bit, so the masked value equals 1 exactly for system apps.
			if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
				continue;
			if (packageInfo.packageName.equals("mypackage"))
				continue;
			mActivityManager.killBackgroundProcesses(packageInfo.packageName);
		}
	}

	/**
	 * Used as a Runnable posted to batteryIcon, and only its run method is called in the shown
	 * code. Each frame step therefore executes on the UI thread.
	 */
	public class thread extends Thread {

		int updateInterval = 250;
		int currentIndex = 0;
		boolean running = true;

		public thread() {
		}

		/**
		 * Ends the chain: a callback already posted still runs once, sees running false and does
		 * not repost.
		 */
		public void killThread() {
			running = false;
		}

		// Shows the next frame and reschedules itself on the icon's handler
		@Override
		public void run() {

			if (running) {
				// The index steps 1, 2, 3, 4 and then wraps to 0 at stackSize. The first frame
				// shown is battery2, and a full cycle takes five ticks (1.25 s).
				currentIndex++;
				if (currentIndex == stackSize) {
					currentIndex = 0;
				}
				batteryIcon
						.setBackgroundResource(iconFrames.get(currentIndex));
				batteryIcon.postDelayed(this, updateInterval);
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// Reached through showDialog(1) when the charger is not plugged in; the title is set only
		// for id 1. Both buttons close the dialog, and Cancel also shows a toast.
		builder = new AlertDialog.Builder(this);

		if (id == 1) {
			builder.setTitle("Plug In");

		}

		builder.setIcon(R.drawable.icon128);
		builder.setMessage("Please Plug in your Charger First");
		builder.setCancelable(false);
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(Charger.this,
						"To Start the App, You Need to Plugged IN",
						Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog = builder.create();
		alertDialog.show();

		return alertDialog;
	}

	/**
	 * Refreshes every battery field on each battery-changed broadcast. Because the broadcast is
	 * sticky, registering in onCreate also fills the screen right after launch.
	 */
	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			int temperatures = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
					0);
			int voltages = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

			// Redraws the static level icon; while the animation runs, its next tick overwrites
			// this frame.
			batteryLevel = level;
			batteryLevelSet();

			if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
				batterPlug = "USB";
				if (superkey) {

					statusText.setText("Super Fast Mode ON");

				} else {
					statusText.setText("PLUGGED IN, charging");

				}
			}

			else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				batterPlug = "Charger";
				if (superkey) {
					statusText.setText("Super Fast Mode ON");
				} else {
					statusText.setText("PLUGGED IN, charging");
				}
			}

			else {
				batterPlug = "None";
				statusText.setText("PLUGGED OUT, not charging");
				// Unplugging after a start calls stop once. Clearing the flag afterwards keeps
				// repeated unplugged broadcasts from calling stop again.
				if (turnOnConnectionCheck) {
					stop();
				}
				turnOnConnectionCheck = false;
			}

			switch (health) {
			case BatteryManager.BATTERY_HEALTH_GOOD:
				healthString = "Good";
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				healthString = "Over heat";
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				healthString = "battery dead";
				break;

			case BatteryManager.BATTERY_HEALTH_COLD:
				healthString = "battery cold";
				break;

			default:
				healthString = "Unknown";
			}

			tvChargerLevel.setText(level + "%");
			healthText.setText(healthString);
			percentage.setText(level + "%");
			pluggedText.setText(batterPlug);
			// Temperature arrives in tenths of a degree, and integer division drops the fraction:
			// 305 shows as 30°C.
			temperatureText.setText(temperatures / 10 + "°C");
			technologyText.setText(technology.toString());
			voltageText.setText(voltages + " " + "mV");
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * Passes anchorView, which checkBatteryState does not read.
	 */
	public void start() {
		checkBatteryState(anchorView);
	}

	/**
	 * Resets the counter so the next press starts again and requests a new ad. It kills the
	 * animation before batteryLevelSet restores the level frame, and re-enables only the recorded
	 * radios. Functhread must be non-null, so a start must have built it first.
	 */
	public void stop() {
		buttonCounter = 1;
		load();
		superkey = false;
		fast.setText("Start");
		Functhread.killThread();
		turnOnAllFunc();
		batteryLevelSet();
	}

	/**
	 * Radios that were off at start stay off.
	 */
	public void turnOnAllFunc() {

		if (wifiCheck == true) {
			wifiEnable();
		}
		if (btCheck == true) {
			btEnable();
		}
		if (mobDataCheck == true) {
			turnOnDataConnection(true, this);
		}

	}

	/**
	 * Switches mobile data through hidden framework methods found by reflection. Returns true only
	 * if every reflective call succeeded; any exception, such as a missing method on this platform
	 * version, yields false.
	 */
	boolean turnOnDataConnection(boolean isEnable, final Charger charger) {
		boolean mobileNwStatus = false;
		try {

			// On API level 8 it first calls the telephony service's enableDataConnectivity
			// whatever isEnable is, then continues to the connectivity path.
			if (sdkVersion == Build.VERSION_CODES.FROYO) {
				TelephonyManager dataManager;
				dataManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				Method dataMtd = Class.forName(
						dataManager.getClass().getName()).getDeclaredMethod(
						"getITelephony");
				dataMtd.setAccessible(true);
				Object telephonyService = dataMtd.invoke(dataManager);
				Class<?> classTelephony = Class.forName(telephonyService
						.getClass().getName());
				Method setMobileDataEnabledMethod = classTelephony
						.getDeclaredMethod("enableDataConnectivity");
				setMobileDataEnabledMethod.setAccessible(false);
				setMobileDataEnabledMethod.invoke(telephonyService);
			}

			// Reads ConnectivityManager's private mService field to reach the service object, then
			// calls its setMobileDataEnabled(boolean) with isEnable.
			final ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			final Field iConnectivityManagerField = Class.forName(
					conman.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			final Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled",
							Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnable);
			mobileNwStatus = true;

		} catch (Exception ex) {
			mobileNwStatus = false;
		}

		return mobileNwStatus;
	}

	public void wifi() {
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);

	}

	public void wifiEnable() {
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
	}

	private InterstitialAd interstitialAd;

	/**
	 * Builds a new interstitial on every call and shows it as soon as it loads; a failed load is
	 * ignored. fastcharge and stop both call this, so each press requests an ad.
	 */
	public void load() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));


		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		});

		interstitialAd.loadAd(new AdRequest.Builder().build());

	}

}

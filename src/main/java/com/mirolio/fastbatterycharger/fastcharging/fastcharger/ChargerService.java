/*
 * Opens the charging screen each time power is connected: a receiver registered for the
 * power-connected broadcast launches Charger with a new-task flag, which starting an activity from
 * a service context requires. The service is only started, not bound, so onBind returns null.
 */
package com.mirolio.fastbatterycharger.fastcharging.fastcharger;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class ChargerService extends Service {

	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	BatteryManager batteryManager;

	public ChargerService() {
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		registerReceiver(this.batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_POWER_CONNECTED));

	}

	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent chargingIntent = new Intent(getBaseContext(), Charger.class);
			chargingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getApplication().startActivity(chargingIntent);
		}

	};
}

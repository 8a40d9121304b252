/*
 * A service that, on each start, launches the app's launcher activity whenever the app's package
 * is not alive. Binding returns a MyBinder whose two methods return fixed results. On destroy the
 * service leaves the foreground state and sends a broadcast with a fixed action.
 */
package com.lorreria.boli.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("service", "onBind+***");
		return new MyBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("service", "onUnbind+***");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("service", "onCreate+***");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("service", "onStartCommand+***");
		if (!Utils.isAppAlive(MyService.this, "com.lorreria.boli")) {
			// The TAG extra matches the one MyReceiver puts on its launch intents.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
					"com.lorreria.boli");
			 launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			 | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.putExtra("TAG", "JPush");
			startActivity(launchIntent);
		}
		 // START_STICKY is passed as the flags argument; the mode returned is whatever the base
		 // Service implementation returns.
		 return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("service", "onDestroy+***");
		stopForeground(true);
		// Lets any receiver that is registered for this fixed action react to the service
		// stopping.
		Intent it = new Intent("com.dbjtech.waiqin.destroy");
		sendBroadcast(it);
	}

	class MyBinder extends Binder {
		public int add(int x) {
			return x;
		}

		public String getSongName() {
			return "xx.mp3";
		}
	}
}

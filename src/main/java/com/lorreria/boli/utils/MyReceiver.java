/*
 * Receives push broadcasts from the JPush library, logs each one with all its extras, and then
 * branches on the intent action. A custom message becomes a local notification whose tap opens
 * MainActivity. An arriving notification registers a basic and a custom notification builder under
 * its id. An opened notification forwards its payload to MainActivity in one of three ways: a
 * broadcast when the activity is in front, a direct start when the app process is alive, or a
 * launch of the app otherwise. The context of the latest onReceive is kept in a field, and both
 * style methods build with it.
 */
package com.lorreria.boli.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lorreria.boli.R;
import com.lorreria.boli.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush broadcasts and handles each one by its intent action. Opened notifications and
 * custom messages lead to further work; the other actions are logged.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Assigned at the start of every onReceive; setStyleBasic and setStyleCustom read it instead
	 * of taking a parameter, so they must only run after that assignment.
	 */
	private Context context;
	
	private GetData getData;
	private String cname, tid;
	/**
	 * Holds the alert text of the most recent received notification; it stays unchanged for other
	 * actions.
	 */
	String mess;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The bundle is read with no null check here and in each branch, so every broadcast this
		// receiver gets is expected to carry extras.
		Bundle bundle = intent.getExtras();

		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		getData = new GetData();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// The custom message text becomes the content of a notification built by
			// receivingNotification.
			receivingNotification(context, bundle);

			
			Log.d("test", bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			// The same id keys the builders that setStyleBasic and setStyleCustom register, so
			// both styles apply to this notification's id.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			setStyleBasic(bundle);
			// The custom builder is registered after the basic one for the same id.
			setStyleCustom(bundle);
			 mess = bundle.getString(JPushInterface.EXTRA_ALERT);
			 if(mess.contains("位置")){
			 }

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// A tapped notification is routed to MainActivity through processCustomMessage.
			processCustomMessage(context, bundle);
			

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// A missing connection extra reads as false, that is, disconnected.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id and connection-change keys are read with their typed getters. Every
		// other key is read with getString, so a value of another type prints as null. Each entry
		// adds a line of the form "\nkey:K, value:V".
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		// The three cases below depend on whether the app's own package is alive and whether
		// MainActivity is in front.
		if (Utils.isAppAlive(context,
				"com.lorreria.boli")) {
			if (MainActivity.isForeground) {
				Log.e("myReciiver", "send");
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// The foreground path broadcasts the alert text instead of starting an activity,
				// so the running MainActivity stays where it is.
				Intent msgIntent = new Intent("com.lorreria.boli.MESSAGE_RECEIVED_ACTION");
				msgIntent.putExtra("message", message);
				// Extras are attached only when they are non-empty and parse as a JSON object with
				// at least one key; malformed JSON is dropped silently, and the broadcast still
				// goes out with the message alone.
				if (!JpushUtil.isEmpty(extras)) {
					try {
						JSONObject extraJson = new JSONObject(extras);
						if (extraJson != null && extraJson.length() > 0) {
							msgIntent.putExtra("extras", extras);
						}
					} catch (JSONException e) {

					}

				}
				context.sendBroadcast(msgIntent);
			} else {
				Intent in = new Intent(context, MainActivity.class);
				in.putExtra("TAG", "JPush");
				// Here and on a cold start "message" carries EXTRA_EXTRA, the payload MainActivity
				// reads; the broadcast to a MainActivity in front carries the alert text.
				in.putExtra("message", bundle.getString(JPushInterface.EXTRA_EXTRA));
				// A start from a receiver context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP reuses
				// an existing MainActivity and finishes any activities above it.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(in);
			}
		} else {
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(
							"com.lorreria.boli");
			// With no live process the launcher activity is started in a new task, with the same
			// TAG and message extras as the path above.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.putExtra("TAG", "JPush");
			launchIntent.putExtra("message", bundle.getString(JPushInterface.EXTRA_EXTRA));
			context.startActivity(launchIntent);
		}
	}

	/**
	 * Creates a MediaPlayer for the raw tone resource on a new thread and starts it once.
	 */
	private void playMusic(Context context) {
		new Thread(new Runnable() {
			public void run() {
				MediaPlayer mMediaPlayer = MediaPlayer.create(context,
						R.raw.qidian_order_tishiyin);
				mMediaPlayer.start();
			}
		}).start();
	}

	/**
	 * Builds and posts a notification with the message as content, a fixed title and ticker, the
	 * default sound and auto-cancel; tapping it opens MainActivity with the message in the "mess"
	 * extra.
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_EXTRA);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentText(message).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(JPushInterface.EXTRA_TITLE);
		builder.setContentTitle("你有新消息");
		builder.setTicker("你有新消息");
		builder.setWhen(System.currentTimeMillis());
		builder.setNumber(1);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("mess", message);
		
		// The request code is a random value from 0 to 99, for example 0.427 gives 42. With
		// FLAG_CANCEL_CURRENT, an earlier PendingIntent with the same code and an equal intent is
		// cancelled and replaced, so the newest one carries this message.
		PendingIntent pengdingintent = PendingIntent.getActivity(context,
				(int) (Math.random() * 100), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pengdingintent);
		Notification notify = builder.build();
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// The millisecond clock cast to int keeps only its low 32 bits, so the id may be negative;
		// each call normally gets a new id, which makes notifications stack instead of replacing
		// one another.
		int notifyId =  (int) System.currentTimeMillis();
		nm.notify(notifyId, notify);
	}

	// 自定义通知 基本样式
	private void setStyleBasic(Bundle bundle) {
		// Sets the status bar icon and the flags, installs the builder as the default for all
		// notifications, and also registers it for this notification's id.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		builder.statusBarDrawable = R.drawable.icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		JPushInterface.setPushNotificationBuilder(
				bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID), builder);
	}

	// 自定义通知 自定义样式
	private void setStyleCustom(Bundle bundle) {
		// Maps the custom layout's icon, title and text view ids; the icon drawable serves both
		// the status bar and the layout.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				context, R.layout.jpush_customer_dialog, R.id.Jpushicon,
				R.id.Jpushtitle, R.id.Jpushtext);
		builder.statusBarDrawable = R.drawable.icon;
		builder.layoutIconDrawable = R.drawable.icon;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(
				bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID), builder);
	}

	

	
}

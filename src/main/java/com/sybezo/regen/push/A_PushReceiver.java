package com.sybezo.regen.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.sybezo.regen.PushReceiver;
import com.sybezo.regen.R;

/**
 * Base of the push receiver: takes the C2DM broadcasts that PushBroadcastReceiver hands on under a
 * wake lock, calls the matching handle method in the background and then broadcasts notifyIntent,
 * so that an open settings screen shows the new state.
 */
public abstract class A_PushReceiver extends IntentService {
	/** Action of notifyIntent; its extra EXTRA_KEY_INI says what happened. */
	public static final String NOTIFY_ACTION = "com.sybezo.regen.push.NOTIFY";
	private static final String CHANNEL = "push";
	private static PowerManager.WakeLock wakeLock;

	private final String sender;
	protected Context context;
	protected Intent notifyIntent;

	public A_PushReceiver(String sender) {
		super(sender);
		this.sender = sender;
	}

	/** The sender that C2DM registrations are made for. */
	public String getSender() {
		return sender;
	}

	/** Takes a wake lock and hands the broadcast intent to PushReceiver, which releases it. */
	public static void aquireWakeLock(Context context, Intent intent) {
		synchronized (A_PushReceiver.class) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "regen:push");
			}
		}
		wakeLock.acquire();
		intent.setClassName(context, PushReceiver.class.getName());
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			context = getApplicationContext();
			notifyIntent = new Intent(NOTIFY_ACTION);
			String action = intent.getAction();
			if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
				if (intent.getStringExtra("error") != null) {
					handleError(intent.getStringExtra("error"));
				} else if (intent.getStringExtra("unregistered") != null) {
					handleUnregister(intent.getStringExtra("unregistered"));
				} else if (intent.getStringExtra("registration_id") != null) {
					handleRegister(intent.getStringExtra("registration_id"));
				}
			} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
				handleFetchMessage(intent.getStringExtra("msgtoken"));
			}
			sendBroadcast(notifyIntent);
		} finally {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	protected abstract void handleFetchMessage(String msgToken);

	protected abstract void handleError(String error);

	protected abstract void handleUnregister(String unregistered);

	protected abstract void handleRegister(String registrationID);

	/** Announces a new message in the status bar; a tap opens the messages screen. */
	protected void createStatusBarNotification(String subject) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.push_app_name),
				NotificationManager.IMPORTANCE_DEFAULT));
		Intent messages = new Intent(this, Activity_PushShowMessages.class);
		PendingIntent open = PendingIntent.getActivity(this, 0, messages, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, CHANNEL).setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.push_app_name)).setContentText(subject).setContentIntent(open)
				.setAutoCancel(true).build();
		manager.notify(subject.hashCode(), notification);
	}
}

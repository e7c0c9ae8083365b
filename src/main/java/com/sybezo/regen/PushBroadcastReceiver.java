package com.sybezo.regen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybezo.regen.push.A_PushReceiver;

/**
 * Takes a push intent, hands it to A_PushReceiver under a wake lock and reports RESULT_OK with no
 * data.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// wake lock aquired to handle result in background
		A_PushReceiver.aquireWakeLock(context, intent);

		// set result
		setResult(Activity.RESULT_OK, null, null);
	}
}

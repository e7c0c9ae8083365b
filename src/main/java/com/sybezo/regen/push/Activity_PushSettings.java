/*
 * Push settings screen. Its buttons start C2DM registration or unregistration, open the message
 * list, or delete the stored messages. The state text is redrawn from Preferences on each resume
 * and on each NOTIFY_ACTION broadcast.
 */
package com.sybezo.regen.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybezo.regen.R;
import com.sybezo.regen.push.db.A_DBContentProvider;
import com.sybezo.regen.push.db.DBConstants;

/**
 * Push settings: register and unregister with C2DM, show and delete the stored messages, and the
 * state text, which is refreshed whenever the push receiver broadcasts its notifyIntent.
 */
public class Activity_PushSettings extends Activity implements View.OnClickListener {
	private TextView result;

	/**
	 * Registered only between onResume and onPause, so broadcasts sent while the screen is hidden
	 * are missed; the showState call in onResume catches up on them.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showState();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_settings);
		result = (TextView) findViewById(R.id.push_result);
		findViewById(R.id.push_regbutton).setOnClickListener(this);
		findViewById(R.id.push_unregbutton).setOnClickListener(this);
		findViewById(R.id.push_showbutton).setOnClickListener(this);
		findViewById(R.id.push_delbutton).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from within the app, such as the
		// push receiver's notifyIntent.
		registerReceiver(stateReceiver, new IntentFilter(A_PushReceiver.NOTIFY_ACTION), Context.RECEIVER_NOT_EXPORTED);
		showState();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(stateReceiver);
		super.onPause();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.push_regbutton) {
			// This only sends the request. The outcome arrives later as a broadcast that redraws
			// the state.
			PushRegistration.registerWithC2DM(this);
		} else if (id == R.id.push_unregbutton) {
			PushRegistration.unregisterWithC2DM(this);
		} else if (id == R.id.push_showbutton) {
			startActivity(new Intent(this, Activity_PushShowMessages.class));
		} else if (id == R.id.push_delbutton) {
			// No selection is passed, so the provider is asked to delete every message row.
			getContentResolver().delete(A_DBContentProvider.createUri(DBConstants.AUTH_CONTENT_PROVIDER,
					DBConstants.TABLE_MESSAGES), null, null);
		}
	}

	private void showState() {
		// Only state 1 counts as registered. Any other value shows as not registered, including
		// -1, the default for a missing key.
		String state = Preferences.getValueAsInt(this, "C2DM_APP_STATE") == 1 ? "Registriert" : "Nicht registriert";
		String info = Preferences.getValueAsString(this, "C2DM_APP_INFO");
		result.setText(state + (info != null ? "\n" + info : ""));
	}
}

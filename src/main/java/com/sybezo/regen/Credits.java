/*
 * Shows the credits layout; apart from reporting the screen to EasyTracker, it has no logic of its
 * own.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Shows who made the app (layout credits).
 */
public class Credits extends Activity {

	/**
	 * The stop here pairs with the start in onResume, so EasyTracker sees each visible stretch of
	 * the screen once.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);
	}
}

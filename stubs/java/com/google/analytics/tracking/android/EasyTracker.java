/*
 * Stand-in for Google Analytics v3 (EasyTracker), which no registry serves: it keeps the hits it is
 * sent and sends nothing. Only the members that the app calls.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Screen tracking starts; nothing is sent. */
	public void activityStart(Activity activity) {
	}

	/** Screen tracking stops; nothing is sent. */
	public void activityStop(Activity activity) {
	}
}

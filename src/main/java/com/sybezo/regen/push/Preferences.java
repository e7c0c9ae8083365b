package com.sybezo.regen.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push state kept in the app's shared preferences: the first-launch flag, the C2DM
 * registration id (C2DM_REGISTRATION_ID), the app server state (C2DM_APP_STATE, 1 when
 * registered) and the last info or error text (C2DM_APP_INFO).
 */
public class Preferences {
	private static final String NAME = "push";
	private static final String STARTED = "APP_STARTED";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean wasStarted(Context context) {
		return get(context).getBoolean(STARTED, false);
	}

	public static void setStarted(Context context) {
		get(context).edit().putBoolean(STARTED, true).commit();
	}

	public static void addPreference(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void addPreference(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void removeKey(Context context, String key) {
		get(context).edit().remove(key).commit();
	}

	/** The C2DM registration id, null when there is none. */
	public static String getRegistrationID(Context context) {
		return getValueAsString(context, "C2DM_REGISTRATION_ID");
	}

	public static String getValueAsString(Context context, String key) {
		return get(context).getString(key, null);
	}

	/** The value, -1 when there is none. */
	public static int getValueAsInt(Context context, String key) {
		return get(context).getInt(key, -1);
	}
}

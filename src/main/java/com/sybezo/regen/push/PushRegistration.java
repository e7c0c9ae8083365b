package com.sybezo.regen.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sybezo.regen.PushReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Registration with C2DM (Google's push service) and with the app server.
 */
public class PushRegistration {

	/** Asks C2DM for a registration id; it answers with a REGISTRATION broadcast. */
	public static void registerWithC2DM(Context context) {
		Intent registration = c2dmIntent(context, "com.google.android.c2dm.intent.REGISTER");
		registration.putExtra("sender", new PushReceiver().getSender());
		context.startService(registration);
	}

	/** Asks C2DM to drop the registration; it answers with a REGISTRATION broadcast. */
	public static void unregisterWithC2DM(Context context) {
		context.startService(c2dmIntent(context, "com.google.android.c2dm.intent.UNREGISTER"));
	}

	private static Intent c2dmIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return intent;
	}

	/**
	 * Posts the registration id to the app server with action "register" or "unregister" and
	 * records the outcome: C2DM_APP_STATE 1 when registered, and an info text.
	 */
	public static void registerWithAppServer(Context context, String registrationID, String action) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(System.getProperty("push.url", PushReceiver.PUSH_URL));
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("action", action));
			nameValuePairs.add(new BasicNameValuePair("appid", "com.sybezo.regen"));
			nameValuePairs.add(new BasicNameValuePair("regid", registrationID));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			String answer = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Preferences.addPreference(context, "C2DM_APP_INFO", "App-Server: " + answer);
			} else if (action.equals("register")) {
				Preferences.addPreference(context, "C2DM_APP_STATE", 1);
				Preferences.addPreference(context, "C2DM_APP_INFO", "Registered with App-Server");
			} else {
				Preferences.addPreference(context, "C2DM_APP_STATE", -1);
				Preferences.addPreference(context, "C2DM_APP_INFO", "Unregistered from App-Server");
			}
		} catch (IOException e) {
			Preferences.addPreference(context, "C2DM_APP_INFO", "App-Server: " + e);
		}
		httpClient.getConnectionManager().shutdown();
	}
}

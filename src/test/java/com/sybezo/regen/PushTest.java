/*
 * Drives the push-message feature under Robolectric: registration through the settings screen,
 * messages received by token, their list and deletion, and the messages content provider. The c2dm
 * helper sends the broadcast that the app's receiver listens for, then runs by hand the
 * PushReceiver service that the receiver asked to start. Results are read from the shared server,
 * which records registration ids and answers tokens from its data, and from the settings screen's
 * status text.
 */
package com.sybezo.regen;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.sybezo.regen.push.Activity_PushSettings;
import com.sybezo.regen.push.Activity_PushShowMessages;
import com.sybezo.regen.push.Preferences;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends RegenTestCase {
	/**
	 * An id appended as a path segment addresses one row, as the provider test checks with /1.
	 */
	private static final Uri MESSAGES = Uri.parse("content://com.sybezo.regen.push.db.dbcontentprovider/messages");

	/** Does C2DM's part: sends its broadcast, then runs the push service that the receiver starts. */
	private static void c2dm(String action, String key, String value) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action).addCategory("com.sybezo.regen")
				.putExtra(key, value));
		idle();
		// Robolectric only records started services, so the intent is taken from the application
		// and run through buildIntentService; the check fails if another service was started
		// first.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushReceiver.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(PushReceiver.class, service).create().handleIntent();
		idle();
	}

	/**
	 * Holds the registration state, then, after a newline, the last result from the server or the
	 * messaging service.
	 */
	private static String state(Activity_PushSettings settings) {
		return ((TextView) settings.findViewById(R.id.push_result)).getText().toString();
	}

	@Test
	public void registrationReachesTheAppServerAndTheSettingsScreen() {
		Activity_PushSettings settings = start(Activity_PushSettings.class, null);
		assertEquals("Nicht registriert", state(settings));
		settings.findViewById(R.id.push_regbutton).performClick();
		Intent register = shadowOf(settings).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("push-sender@sender.example", register.getStringExtra("sender"));

		c2dm("REGISTRATION", "registration_id", "reg-1");
		assertEquals(Collections.singleton("reg-1"), server.getRegistrations());
		assertEquals("Registriert\nRegistered with App-Server", state(settings));

		// the same id again posts nothing: a dead app server would leave its error here
		System.setProperty("push.url", "http://127.0.0.1:1/pushservice.php");
		c2dm("REGISTRATION", "registration_id", "reg-1");
		assertEquals("Registriert\nRegistered with App-Server", state(settings));
		// Points push.url back at the running server so that the unregistration below reaches it.
		System.setProperty("push.url", "http://127.0.0.1:" + server.getPort() + "/pushservice.php");

		// An error keeps the registered state and replaces the result line with the error code.
		c2dm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals("Registriert\nSERVICE_NOT_AVAILABLE", state(settings));

		settings.findViewById(R.id.push_unregbutton).performClick();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(settings).getNextStartedService().getAction());
		c2dm("REGISTRATION", "unregistered", "com.sybezo.regen");
		assertEquals(Collections.emptySet(), server.getRegistrations());
		assertNull(Preferences.getRegistrationID(settings));
		assertEquals("Nicht registriert\nUnregistered from App-Server", state(settings));
	}

	@Test
	public void messageIsStoredListedAnnouncedAndDeleted() {
		// The broadcast carries only the token m1; subject and text come from the server's data
		// for that token, and the notification shows the subject.
		c2dm("RECEIVE", "msgtoken", "m1");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertEquals("Straßensperrung", shadowOf(notifications).getAllNotifications().get(0).extras
				.getString("android.text"));

		Activity_PushSettings settings = start(Activity_PushSettings.class, null);
		settings.findViewById(R.id.push_showbutton).performClick();
		// The show button's intent is only recorded, so the test starts the list screen with it
		// and reuses it after each change.
		Intent show = nextStarted(settings);
		Activity_PushShowMessages messages = start(Activity_PushShowMessages.class, show);
		ListView list = (ListView) messages.findViewById(R.id.push_messageslist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Straßensperrung", "Die B11 bei Regen ist morgen von 8 bis 12 Uhr gesperrt.\n"),
				texts(list.getAdapter().getView(0, null, list)));

		settings.findViewById(R.id.push_delbutton).performClick();
		messages = start(Activity_PushShowMessages.class, show);
		assertEquals(0, ((ListView) messages.findViewById(R.id.push_messageslist)).getAdapter().getCount());

		// colons in subject and text
		c2dm("RECEIVE", "msgtoken", "m2");
		messages = start(Activity_PushShowMessages.class, show);
		list = (ListView) messages.findViewById(R.id.push_messageslist);
		// The server joins subject and text with labels that end in colons, so colons inside the
		// values test that the app splits only at its separator.
		assertEquals(Arrays.asList("Hochwasser: Warnstufe 2", "Am Regen werden steigende Pegel erwartet. Stand: 18 Uhr\n"),
				texts(list.getAdapter().getView(0, null, list)));
	}

	@Test
	public void providerQueriesInsertsAndDeletesByUri() {
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Registers the provider under its authority so that resolver calls reach it; the first
		// insert then comes back as id 1.
		Robolectric.setupContentProvider(com.sybezo.regen.push.db.DBContentProvider.class,
				"com.sybezo.regen.push.db.dbcontentprovider");
		ContentValues values = new ContentValues();
		values.put("subject", "Eins");
		values.put("message", "Erste");
		Uri first = resolver.insert(MESSAGES, values);
		values.put("subject", "Zwei");
		Uri second = resolver.insert(MESSAGES, values);
		assertEquals(MESSAGES + "/1", first.toString());
		Cursor one = resolver.query(second, null, null, null, null);
		assertTrue(one.moveToFirst());
		assertEquals("Zwei", one.getString(one.getColumnIndex("subject")));
		assertEquals(1, one.getCount());
		one.close();
		assertEquals(1, resolver.delete(first, null, null));
		Cursor rest = resolver.query(MESSAGES, null, null, null, null);
		assertEquals(1, rest.getCount());
		rest.close();
		// a selection with OR deletes the addressed message only
		values.put("subject", "Drei");
		resolver.insert(MESSAGES, values);
		// Rows Zwei and Drei both still have the message Erste, so the selection alone would match
		// two; the count of 1 and the one row left show that the id in the URI limits the delete.
		assertEquals(1, resolver.delete(second, "subject=? OR message=?", new String[] { "Keiner", "Erste" }));
		rest = resolver.query(MESSAGES, null, null, null, null);
		assertEquals(1, rest.getCount());
		rest.close();
		try {
			// Any other path must raise IllegalArgumentException; fail() catches a query that
			// returns instead.
			resolver.query(Uri.parse("content://com.sybezo.regen.push.db.dbcontentprovider/andere"), null, null,
					null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}

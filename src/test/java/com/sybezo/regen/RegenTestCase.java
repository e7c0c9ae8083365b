/*
 * Base for the app's Robolectric tests: one WebServer per test class, started before its first
 * test and stopped after its last. AsyncTask work runs on the calling thread, and helpers start
 * screens, drain the main looper, collect the shown texts and cut the network.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.WebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens in Robolectric against the stand-in web server (data stubs/web); the
 * background tasks run at once on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RegenTestCase {
	/**
	 * Static and kept for the whole class, so state it holds, such as push registrations, carries
	 * over between tests.
	 */
	protected static WebServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// A relative path, so the tests must run with the project folder as working directory.
		server = new WebServer(new File("stubs/web")).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		// Runs only the tasks that are due now; delayed ones need idleFor, as in StartTest.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** The texts that the screen shows, in view order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Visibility is checked per TextView only, so the children of a hidden group are still
		// collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call removes the intent it returns, and null means none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}

/*
 * Checks the splash screen's timed start of Newstabs on Robolectric's main looper clock: no start
 * at 2900 ms, one start at 3000 ms and no second one, none while the splash is stopped, and a
 * start 3 seconds after it is resumed.
 */
package com.sybezo.regen;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends RegenTestCase {

	@Test
	public void splashOpensNewstabsAfterThreeSeconds() {
		// Only create() runs here, so the logo must already be in the content view.
		Start start = Robolectric.buildActivity(Start.class).create().get();
		assertTrue(shadowOf(start).getContentView().findViewById(R.id.logo) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextStarted(start));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = nextStarted(start);
		assertEquals(Newstabs.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void shownSplashStartsNewstabsOnceAndLeftSplashNotAtAll() {
		ActivityController<Start> shown = Robolectric.buildActivity(Start.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Newstabs.class.getName(), nextStarted(shown.get()).getComponent().getClassName());
		// Null shows that Newstabs was started only once.
		assertNull(nextStarted(shown.get()));

		ActivityController<Start> left = Robolectric.buildActivity(Start.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		left.pause().stop();
		// Stopped after 1 s, so by 4 s the 3-second mark has passed without a start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted(left.get()));
		left.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Newstabs.class.getName(), nextStarted(left.get()).getComponent().getClassName());
	}
}

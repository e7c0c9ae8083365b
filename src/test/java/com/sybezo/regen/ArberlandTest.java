/*
 * Checks Arberland's buttons and its webcam screen under Robolectric. It covers which activity
 * each button starts and with which extras, that offline only the wintop button opens anything,
 * and that WebCam shows the chosen cam's image. It also checks that WebCam drops loads that finish
 * after the screen is gone.
 */
package com.sybezo.regen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ArberlandTest extends RegenTestCase {

	/**
	 * Clicks the button and returns the intent it started, which is null when the click started
	 * nothing.
	 */
	private static Intent click(Arberland arberland, int button) {
		arberland.findViewById(button).performClick();
		return nextStarted(arberland);
	}

	@Test
	public void buttonsOpenTheirScreens() {
		Arberland arberland = start(Arberland.class, null);
		Intent intent = click(arberland, R.id.aktuelles_button);
		assertEquals(Aktuelles.class.getName(), intent.getComponent().getClassName());
		assertEquals("182826153259", intent.getStringExtra("facebookid"));
		intent = click(arberland, R.id.rss_button);
		assertEquals(RSSReader.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.tourism-portal.example/rss/de/aktuelles.rss", intent.getStringExtra("rss"));
		// pages and urls pair by index, so both arrays must keep the same length and order.
		int[] pages = { R.id.wintop_button, R.id.events_button, R.id.wandern_arberland_link_button,
				R.id.arberland_link_button, R.id.mountainbike_arberland_link_button,
				R.id.kinderland_arberland_link_button };
		String[] urls = { "http://www.wintopservices.de/index.php?zk=100&ci=bayinfo2&tabort=",
				"http://wintopevents.de/index.php?zk=100&ci=bayinfo&sucheTage=7&ortauswahl=alle",
				"http://wandern.tourism-portal.example/", "http://www.tourism-portal.example/",
				"http://mountainbiken.tourism-portal.example/", "http://www.kids-portal.example/" };
		for (int i = 0; i < pages.length; i++) {
			intent = click(arberland, pages[i]);
			assertEquals(Browser.class.getName(), intent.getComponent().getClassName());
			assertEquals(urls[i], intent.getStringExtra("URL"));
		}
		intent = click(arberland, R.id.cam_button);
		assertEquals(WebCam.class.getName(), intent.getComponent().getClassName());
		// Names and image addresses are parallel arrays: the cam at index i has its image at index
		// i of camlinks.
		assertArrayEquals(new String[] { "Großer Arber", "Regen Stadtplatz" }, intent.getStringArrayExtra("cams"));
		assertArrayEquals(new String[] { "http://cam.example/arber.png", "http://cam.example/regen.png" },
				intent.getStringArrayExtra("camlinks"));
	}

	@Test
	public void offlineOnlyWintopOpens() {
		// Offline, each button tested below shows the interneterror toast instead of starting a
		// screen.
		goOffline();
		Arberland arberland = start(Arberland.class, null);
		for (int button : new int[] { R.id.aktuelles_button, R.id.rss_button, R.id.cam_button, R.id.events_button,
				R.id.arberland_link_button }) {
			assertNull(click(arberland, button));
			assertEquals(arberland.getString(R.string.interneterror), ShadowToast.getTextOfLatestToast());
		}
		// The wintop button still opens Browser while offline.
		assertEquals(Browser.class.getName(), click(arberland, R.id.wintop_button).getComponent().getClassName());
	}

	@Test
	public void webcamShowsTheChosenCamsImage() {
		Arberland arberland = start(Arberland.class, null);
		WebCam webcam = start(WebCam.class, click(arberland, R.id.cam_button));
		Spinner spinner = (Spinner) webcam.findViewById(R.id.camspinner);
		assertEquals(Arrays.asList("Großer Arber", "Regen Stadtplatz"),
				Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));
		ImageView picture = (ImageView) webcam.findViewById(R.id.campicture);
		// The first cam's image is shown before any selection is made.
		assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// Selecting the second cam starts a new load, and idle lets it finish, so the picture then
		// holds that cam's image.
		spinner.setSelection(1);
		idle();
		Bitmap regen = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		assertEquals(0xFF78909C, regen.getPixel(10, 10));
	}

	@Test
	public void webcamLeftWhileLoadingClosesItsDialogAndDropsTheLoad() {
		Intent cams = click(start(Arberland.class, null), R.id.cam_button);
		List<Runnable> loads = new ArrayList<Runnable>();
		// Background work is collected here instead of run, so the load stays pending while the
		// screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<WebCam> webcam = Robolectric.buildActivity(WebCam.class, cams).setup();
		idle();
		// The progress dialog is open while the load is still pending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		webcam.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Running the held loads after destroy must leave the picture empty, so a late result is
		// not applied to the destroyed screen.
		for (Runnable load : loads) {
			load.run();
		}
		idle();
		assertNull(((ImageView) webcam.get().findViewById(R.id.campicture)).getDrawable());
	}
}

/*
 * Checks the links screen, Browser, and the Impressum and Credits screens. Each link button must
 * start an ACTION_VIEW intent for its URL, and the imprint button opens Impressum only while
 * online. The other tests check that Browser loads the URL from its extra and that the two text
 * screens show their string resources.
 */
package com.sybezo.regen;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinksTest extends RegenTestCase {

	@Test
	public void buttonsOpenTheWebPagesAndTheImpressum() {
		Links links = start(Links.class, null);
		// pages and urls are paired by index, so both arrays must keep the same length and order.
		int[] pages = { R.id.lkr_link_button, R.id.ehrenamtskarte, R.id.seminare, R.id.arberkultur_link_button,
				R.id.bwt_link_button };
		String[] urls = { "http://www.district-portal.example/",
				"http://www.district-portal.example/ehrenamtskarte/158/3222/",
				"http://www.district-portal.example/index.cfm?cid=3182", "http://www.arberkultur.de/",
				"http://www.bayerwald-ticket.com/" };
		for (int i = 0; i < pages.length; i++) {
			links.findViewById(pages[i]).performClick();
			Intent page = nextStarted(links);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(urls[i], page.getDataString());
		}
		links.findViewById(R.id.imprint).performClick();
		assertEquals(Impressum.class.getName(), nextStarted(links).getComponent().getClassName());

		// Offline, the imprint button starts nothing and toasts interneterror instead.
		goOffline();
		links.findViewById(R.id.imprint).performClick();
		assertNull(nextStarted(links));
		assertEquals(links.getString(R.string.interneterror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browserShowsTheGivenPage() {
		Browser browser = start(Browser.class, new Intent().putExtra("URL", "http://news.example/artikel/markt"));
		WebView web = (WebView) browser.findViewById(R.id.webview);
		assertEquals("http://news.example/artikel/markt", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void impressumAndCreditsShowTheirTexts() {
		Impressum impressum = start(Impressum.class, null);
		// Searching the texts of the decor view covers the whole window, so the check depends on
		// no view id.
		assertTrue(texts(impressum.getWindow().getDecorView()).contains(impressum.getString(R.string.impressumKontaktWert)));
		Credits credits = start(Credits.class, null);
		assertTrue(texts(credits.getWindow().getDecorView()).contains(credits.getString(R.string.creditsText)));
	}
}

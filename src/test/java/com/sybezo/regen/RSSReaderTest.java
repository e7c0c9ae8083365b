/*
 * Checks the RSS reader screen against feeds served from the test server's data folder: the posts
 * it lays out as title, text and a mehr link, the browser intent that a link starts, and what it
 * shows when a feed is missing or the device is offline.
 */
package com.sybezo.regen;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RSSReaderTest extends RegenTestCase {

	/**
	 * The reader takes the feed address from the rss extra.
	 */
	private static Intent feed(String url) {
		return new Intent().putExtra("rss", url);
	}

	@Test
	public void listsThePostsButCzechOnesAndMehrOpensTheBrowser() {
		RSSReader reader = start(RSSReader.class, feed("http://news.example/rss/aktuelles.rss"));
		LinearLayout list = (LinearLayout) reader.findViewById(R.id.arberland);
		List<String> texts = texts(list);
		assertEquals(Arrays.asList("Neuer Radweg am Regen eröffnet", "Der Radweg zwischen Regen und Zwiesel ist fertig.",
				"mehr", "Christkindlmarkt am Stadtplatz", "Am Wochenende lädt der Christkindlmarkt ein.", "mehr"),
				texts);

		// the second "mehr" belongs to the second post shown
		View mehr = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TextView && "mehr".equals(((TextView) list.getChildAt(i)).getText().toString())) {
				mehr = list.getChildAt(i);
			}
		}
		// mehr holds the last match, which is the second post's link; if no link is shown it stays
		// null and the click throws.
		mehr.performClick();
		Intent browser = nextStarted(reader);
		assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://news.example/artikel/markt", browser.getStringExtra("URL"));
	}

	@Test
	public void tellsWhenOfflineOrWhenTheFeedCannotBeRead() {
		// The server answers 404 for a file that is not in its data folder, and the screen then
		// shows only the noinfo text.
		RSSReader reader = start(RSSReader.class, feed("http://news.example/rss/fehlt.rss"));
		assertEquals(Arrays.asList(reader.getString(R.string.noinfo)), texts(reader.findViewById(R.id.arberland)));

		goOffline();
		reader = start(RSSReader.class, feed("http://news.example/rss/aktuelles.rss"));
		assertEquals(reader.getString(R.string.interneterror), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LinearLayout) reader.findViewById(R.id.arberland)).getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

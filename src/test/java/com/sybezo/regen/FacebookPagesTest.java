/*
 * Drives the screens that list a page's posts (Aktuelles, Nachrichten, SchuleWirtschaft) and the
 * picture screens (Pictures, Album, Foto). page wraps an id in the facebookid extra that these
 * screens read. images gathers every ImageView below a view so that tests can click post pictures
 * in layout order. A picture click either starts an intent, which nextStarted returns, or starts
 * nothing. The last two tests replace the AsyncTask executor with a list so the state before and
 * after each background load can be seen, and run drains that list.
 */
package com.sybezo.regen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookPagesTest extends RegenTestCase {

	private static Intent page(String id) {
		return new Intent().putExtra("facebookid", id);
	}

	/**
	 * Depth-first, the view itself before its children, so the result follows layout order; for a
	 * view that is no ViewGroup the loop ends at its first check.
	 */
	private static List<ImageView> images(View view) {
		List<ImageView> images = new ArrayList<ImageView>();
		if (view instanceof ImageView) {
			images.add((ImageView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			images.addAll(images(((ViewGroup) view).getChildAt(i)));
		}
		return images;
	}

	@Test
	public void aktuellesListsThePostsAndOpensLinksAndVideos() {
		Aktuelles aktuelles = start(Aktuelles.class, page("182826153259"));
		View list = aktuelles.findViewById(R.id.aktuelles);
		List<String> texts = texts(list);
		// Each post yields a created-on line followed by its message, as indices 0 to 3 show, and
		// four posts give eight texts.
		assertEquals(8, texts.size());
		assertTrue(texts.get(0), texts.get(0).startsWith("Erstellt am Montag Dec 14, 2026"));
		assertEquals("Die Skisaison am Arber ist eröffnet!", texts.get(1));
		assertTrue(texts.get(2).startsWith("Erstellt am Dienstag"));
		assertEquals("Unser Winterfilm", texts.get(3));
		assertEquals("Schöne Feiertage wünscht das ArberLand", texts.get(5));

		// Three pictures in list order: a link post, a video post and a photo post; only the first
		// is checked for a background.
		List<ImageView> images = images(list);
		assertEquals(3, images.size());
		assertNotNull(images.get(0).getBackground());
		images.get(0).performClick();
		Intent browser = nextStarted(aktuelles);
		assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.tourism-portal.example/ski", browser.getStringExtra("URL"));
		images.get(1).performClick();
		Intent video = nextStarted(aktuelles);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.example/winter.mp4", video.getDataString());
		assertEquals("video/*", video.getType());
		// a photo post has neither link nor video to open
		images.get(2).performClick();
		assertNull(nextStarted(aktuelles));
	}

	@Test
	public void offlinePagesTellSoAndCloseTheirProgressDialog() {
		// Each of the three post screens must both toast the error and dismiss its progress
		// dialog; the class name labels a failing assertion.
		goOffline();
		for (Class<? extends android.app.Activity> screen : Arrays.asList(Aktuelles.class, Nachrichten.class,
				SchuleWirtschaft.class)) {
			start(screen, page("182826153259"));
			assertEquals("Keine Internetverbindung", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void emptyOrUnreadablePagesShowNoinfo() {
		// Both ids, one naming an empty page and one an unreadable page, end in the single noinfo
		// entry.
		for (String id : new String[] { "wochenblatt.bayerwald", "gibtesnicht" }) {
			Aktuelles aktuelles = start(Aktuelles.class, page(id));
			assertEquals(Arrays.asList(aktuelles.getString(R.string.noinfo)),
					texts(aktuelles.findViewById(R.id.aktuelles)));
		}
	}

	@Test
	public void nachrichtenLoadsThePageChosenInTheSpinner() {
		Nachrichten nachrichten = start(Nachrichten.class, null);
		View list = nachrichten.findViewById(R.id.nachrichten);
		assertTrue(texts(list).contains("Stadtrat Regen beschließt Haushalt"));
		List<String> texts = texts(list);
		assertEquals("Neue Buslinie nach Zwiesel", texts.get(texts.size() - 1));
		// the photo post's picture opens nothing
		images(list).get(1).performClick();
		assertNull(nextStarted(nachrichten));

		((Spinner) nachrichten.findViewById(R.id.nachrichtenspinner)).setSelection(1);
		idle();
		texts = texts(list);
		assertEquals(2, texts.size());
		assertEquals("Viechtach: Adventskonzert in der Stadtpfarrkirche", texts.get(1));
	}

	@Test
	public void schuleWirtschaftTabListsItsPagesPosts() {
		Newstabs tabs = start(Newstabs.class, null);
		// The intent comes from the schule tab spec, so the screen gets exactly the extras that
		// Newstabs configures for it.
		Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("schule")).getContentAsIntent();
		SchuleWirtschaft schule = start(SchuleWirtschaft.class, tab);
		View list = schule.findViewById(R.id.aktuelles);
		List<String> texts = texts(list);
		// Index 0 is the created-on line, so the message must come after it.
		int message = texts.indexOf("Projekttag SchuleWirtschaft an der Mittelschule Regen");
		assertTrue(message > 0);
		// the message on the rounded background
		TextView messageView = (TextView) ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(message);
		// The view is fetched by the text index, which assumes that the list's first child holds
		// one text view per text, in the same order.
		assertEquals(R.drawable.rounded, shadowOf(messageView.getBackground()).getCreatedFromResId());
		images(list).get(0).performClick();
		assertEquals("http://schule.example/projekttag", nextStarted(schule).getStringExtra("URL"));
		images(list).get(1).performClick();
		assertNull(nextStarted(schule));
	}

	@Test
	public void picturesOpenAlbumWhosePagesOpenFoto() {
		// One text per album, in the order the albums are listed.
		Pictures pictures = start(Pictures.class, page("182826153259"));
		LinearLayout albums = (LinearLayout) pictures.findViewById(R.id.picturelist);
		assertEquals(Arrays.asList("Winter am Arber", "Wandertag"), texts(albums));
		// Clicking the first album row passes that album's id, 1001, on to Album.
		albums.getChildAt(0).performClick();
		Intent intent = nextStarted(pictures);
		assertEquals("1001", intent.getStringExtra("id"));

		// 3 columns and 6 rows fit a phone's screen: 18 photos a page
		Album album = start(Album.class, intent);
		assertEquals("Winter am Arber", album.getTitle().toString());
		Spinner pages = (Spinner) album.findViewById(R.id.albumspinner);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("Seite 2", pages.getAdapter().getItem(1));
		GridView grid = (GridView) album.findViewById(R.id.photos);
		// Page 1 is full at 18 photos and page 2 holds 2, so the album has 20.
		assertEquals(18, grid.getAdapter().getCount());
		pages.setSelection(1);
		idle();
		assertEquals(2, grid.getAdapter().getCount());

		View photo = grid.getAdapter().getView(1, null, grid);
		photo.performClick();
		Intent foto = nextStarted(album);
		// ID is the clicked grid position 1, and FOTOS at that index is the second picture URL of
		// the page.
		assertEquals(1, foto.getIntExtra("ID", -1));
		assertEquals("http://img.example/foto20.png", foto.getStringArrayExtra("FOTOS")[1]);

		Foto shown = start(Foto.class, foto);
		ImageView image = images(shown.findViewById(R.id.fotolayout)).get(0);
		assertEquals(220, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Runs the queued tasks oldest first and idles after each, so a task's results are handled
	 * before the next task runs. Tasks queued meanwhile are run too, since the loop checks the
	 * list again each time.
	 */
	private static void run(List<Runnable> tasks) {
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			idle();
		}
	}

	@Test
	public void albumAndThumbnailsLoadInTheBackground() {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// From here on, background tasks are only queued; right after start the spinner therefore
		// has no adapter yet.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Album album = start(Album.class, new Intent().putExtra("id", "1002"));
		Spinner pages = (Spinner) album.findViewById(R.id.albumspinner);
		assertNull(pages.getAdapter());
		run(tasks);
		assertEquals("Wandertag", album.getTitle().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		GridView grid = (GridView) album.findViewById(R.id.photos);
		// Asking for a grid cell queues its thumbnail load, so the drawable stays null until the
		// queue is drained, and then holds a 100-pixel-wide bitmap.
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertNull(thumb.getDrawable());
		run(tasks);
		assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		// a photo without a thumbnail shows nopic
		ImageView missing = (ImageView) grid.getAdapter().getView(2, null, grid);
		// The nopic drawable is there without running the queue again.
		assertEquals(R.drawable.nopic, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void albumWithoutPhotosEmptyOrUnknownClosesItsProgressDialog() {
		// Three ids that all give no photos take the same path: a toast, then a dismissed progress
		// dialog. The id labels a failing assertion.
		for (String id : new String[] { "0", "4711", "1003" }) {
			start(Album.class, new Intent().putExtra("id", id));
			assertEquals("Keine Fotos vorhanden", ShadowToast.getTextOfLatestToast());
			assertFalse(id, ShadowDialog.getLatestDialog().isShowing());
		}
	}
}

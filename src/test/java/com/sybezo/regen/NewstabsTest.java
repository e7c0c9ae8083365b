/*
 * Checks the tab container: its tabs, the push prompt on first launch and the options menu. Tags,
 * labels and screens are parallel arrays checked tab by tab. c2dmRegisters picks from the services
 * started in the application those with the REGISTER action, so its count shows whether a launch
 * registered for push messages. The second start in the first test depends on state left by the
 * first launch.
 */
package com.sybezo.regen;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.sybezo.regen.push.Activity_PushSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewstabsTest extends RegenTestCase {

	@Test
	public void showsTheTabsAndOnTheFirstLaunchThePushDialog() {
		Newstabs tabs = start(Newstabs.class, null);
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		String[] tags = { "rss", "arber", "presse", "veranstaltungen", "poi", "links", "schule" };
		String[] labels = { "Aktuelles", "ArberLand", "Pressemeldungen", "Veranstaltungen", "Interessante Punkte",
				"Impressum/Links", "SchuleWirtschaft" };
		Class<?>[] screens = { RSSReader.class, Arberland.class, Nachrichten.class, Events.class, Navigation.class,
				Links.class, SchuleWirtschaft.class };
		// The three arrays are matched by index, one entry per tag.
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = host.getSpecByTag(tags[i]);
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("http://news.example/rss/aktuelles.rss",
				shadowOf(host.getSpecByTag("rss")).getContentAsIntent().getStringExtra("rss"));
		assertEquals("231935766836674",
				shadowOf(host.getSpecByTag("schule")).getContentAsIntent().getStringExtra("facebookid"));
		assertEquals("rss", tabs.getTabHost().getCurrentTabTag());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Push-Nachrichten", shadowOf(dialog).getTitle());
		// Exactly one registration request on the first launch.
		assertEquals(1, c2dmRegisters().size());

		// a later launch neither registers nor asks again
		start(Newstabs.class, null);
		// assertSame proves that no new alert was built, not merely one with the same title.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, c2dmRegisters().size());

		// Back returns true, meaning it is consumed, and the activity stays open.
		assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(tabs.isFinishing());
	}

	private List<Intent> c2dmRegisters() {
		List<Intent> registers = new ArrayList<Intent>();
		for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(service.getAction())) {
				registers.add(service);
			}
		}
		return registers;
	}

	@Test
	public void optionsMenuOpensSettingsImpressumCreditsAndTheMarket() {
		Newstabs tabs = start(Newstabs.class, null);
		// items and screens are paired by index.
		int[] items = { Newstabs.SETTINGS_ID, Newstabs.IMPRESSUM_ID, Newstabs.CREDITS_ID };
		Class<?>[] screens = { Activity_PushSettings.class, Impressum.class, Credits.class };
		for (int i = 0; i < items.length; i++) {
			tabs.onOptionsItemSelected(new RoboMenuItem(items[i]));
			assertEquals(screens[i].getName(), nextStarted(tabs).getComponent().getClassName());
		}
		// OEFFI_ID starts a market URI rather than a screen of this app.
		tabs.onOptionsItemSelected(new RoboMenuItem(Newstabs.OEFFI_ID));
		assertEquals("market://details?id=de.schildbach.oeffi", nextStarted(tabs).getDataString());

		// without a market app a toast tells so
		shadowOf(tabs.getApplication()).checkActivities(true);
		tabs.onOptionsItemSelected(new RoboMenuItem(Newstabs.OEFFI_ID));
		// The missing market app is reported with the interneterror string.
		assertEquals(tabs.getString(R.string.interneterror), ShadowToast.getTextOfLatestToast());
	}
}

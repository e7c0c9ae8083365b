/*
 * Runs the app under Robolectric from its splash screen, through the tab screen, into the current
 * tab. It prints what each step shows and saves the final screen as a PNG. Each screen is started
 * from the intent the previous one produced, so the steps follow the app's own navigation.
 */
package com.sybezo.regen;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: runs it in Robolectric from Start against the stand-ins (data
 * stubs/web), prints what each screen shows and writes the last one to target/regen.png. Run with
 * mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends RegenTestCase {

	@Test
	public void run() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		System.out.println("== Start (splash): logo " + (start.findViewById(R.id.logo) != null ? "shown" : "missing"));
		// Advances the main looper by three seconds so the splash's delayed hand-off runs before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(start);
		System.out.println("== after 3 s: " + next.getComponent().getShortClassName());

		Newstabs tabs = start(Newstabs.class, next);
		// This is null when Newstabs shows no alert dialog, and then the print is skipped.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("   dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
		}
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		// These tags must match the ones Newstabs adds, or the lookup finds no spec to print.
		for (String tag : new String[] { "rss", "arber", "presse", "veranstaltungen", "poi", "links", "schule" }) {
			TabHost.TabSpec spec = host.getSpecByTag(tag);
			System.out.println("   tab " + shadowOf(spec).getIndicatorLabel() + " -> "
					+ shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
		}
		// the current tab's screen, as the tab host starts it
		Intent current = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
		RSSReader reader = start(RSSReader.class, current);
		System.out.println("== tab " + tabs.getTabHost().getCurrentTabTag() + ": " + current.getComponent().getShortClassName());
		for (String text : texts(reader.findViewById(R.id.arberland))) {
			System.out.println("   " + text.replace('\n', ' '));
		}

		View screen = reader.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size and the view draws itself onto a canvas
		// over it. PNG is lossless, so the quality of 100 has no effect.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		try (OutputStream out = new FileOutputStream("target/regen.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to target/regen.png");
	}
}

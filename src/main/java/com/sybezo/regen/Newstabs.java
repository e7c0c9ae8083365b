package com.sybezo.regen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import com.sybezo.regen.push.Activity_PushSettings;
import com.sybezo.regen.push.Preferences;
import com.sybezo.regen.push.PushRegistration;

/**
 * This class controls the tab-view of the App. The first tab is the list of
 * news that comes from a RSS-feed.
 */

public class Newstabs extends TabActivity {
	/**
	 * STATICS
	 */
	public static final int SETTINGS_ID = Menu.FIRST;

	/**
	 * The menu item IDs count up from Menu.FIRST. They must stay distinct because
	 * onOptionsItemSelected tells the items apart only by these values.
	 */
	public static final int OEFFI_ID = Menu.FIRST + 1;
	public static final int IMPRESSUM_ID = Menu.FIRST + 2;
	public static final int CREDITS_ID = Menu.FIRST + 3;
	/**
	 * FIELDS
	 */
	private ProgressDialog dialog;

	// Here you can change the facebook ID to the one you use
	private String projektschuleGraphpath = "231935766836674";
	// Here you can change the RSS-URL to the one you use
	private String arberlandRss = "http://news.example/rss/aktuelles.rss";
	// Here you can change the ArberlandGraphPath to the one you use
	private String arberlandGraphpath = "182826153259";

	/**
	 * METHODS
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newstabs);

		/**
		 * Register with C2DM-Service if required
		 */
		if (!Preferences.wasStarted(this)) {
			// The started flag is set before registering, so the C2DM registration and this dialog
			// run only on the first launch, even if the registration does not complete.
			Preferences.setStarted(this);
			PushRegistration.registerWithC2DM(this);

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Push-Nachrichten");
			alertDialog
					.setMessage("Diese App kann Push-Nachrichten empfangen.\n"
							+ "Die Einstellungen können Sie in den Settings anpassen.\n\n"
							+ "Wenn Sie zur Navigation auch die öffentlichen Verkehrsmittel nutzen wollen, laden Sie bitte Öffi. Den Link finden Sie in den Optionen.");
			// The listener does nothing; the button only closes the dialog.
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							return;
						}
					});
			alertDialog.show();
		}

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, RSSReader.class);
		// pass the rss feed to the reader:
		intent.putExtra("rss", arberlandRss);
		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("rss")
				.setIndicator("Aktuelles", res.getDrawable(R.drawable.ic_tab_rss))
				.setContent(intent);
		// Tabs are indexed in the order they are added, so setCurrentTab(0) below selects this RSS
		// tab.
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, Arberland.class);
		spec = tabHost
				.newTabSpec("arber")
				.setIndicator("ArberLand",
						res.getDrawable(R.drawable.ic_tab_arber))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, Nachrichten.class);
		spec = tabHost
				.newTabSpec("presse")
				.setIndicator("Pressemeldungen",
						res.getDrawable(R.drawable.ic_tab_presse))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, Events.class);
		spec = tabHost
				.newTabSpec("veranstaltungen")
				.setIndicator("Veranstaltungen",
						res.getDrawable(R.drawable.ic_tab_veranstaltungen))
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, Navigation.class);
		spec = tabHost
				.newTabSpec("poi")
				.setIndicator("Interessante Punkte",
						res.getDrawable(R.drawable.ic_tab_poi))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, Links.class);
		spec = tabHost
				.newTabSpec("links")
				.setIndicator("Impressum/Links",
						res.getDrawable(R.drawable.ic_tab_links))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SchuleWirtschaft.class);
		intent.putExtra("facebookid", projektschuleGraphpath);
		spec = tabHost
				.newTabSpec("schule")
				.setIndicator("SchuleWirtschaft",
						res.getDrawable(R.drawable.ic_tab_schule))
				.setContent(intent);
		tabHost.addTab(spec);
		// here you can change the standard tab:
		tabHost.setCurrentTab(0);

	}

	/**
	 * This is the options menu
	 */

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, SETTINGS_ID, 0, R.string.settings_button);
		menu.add(0, OEFFI_ID, 0, "Öffi-App laden");
		menu.add(0, IMPRESSUM_ID, 0, "Impressum");
		menu.add(0, CREDITS_ID, 0, "Credits");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, Newstabs.class);
		int itemid = item.getItemId();
		if (itemid == SETTINGS_ID) {
			// This progress dialog stays up while the next activity starts and is dismissed in
			// onStop. Each branch overwrites the field, so only the most recent dialog is tracked.
			dialog = ProgressDialog.show(Newstabs.this, "", getString(R.string.progressdialog),
					true);
			intent = new Intent(this, Activity_PushSettings.class);
			startActivity(intent);
		}
		if (itemid == CREDITS_ID) {
			dialog = ProgressDialog.show(Newstabs.this, "", getString(R.string.progressdialog),
					true);
			intent = new Intent(this, Credits.class);
			startActivity(intent);
		}

		if (itemid == IMPRESSUM_ID) {
			dialog = ProgressDialog.show(Newstabs.this, "", getString(R.string.progressdialog),
					true);
			intent = new Intent(this, Impressum.class);
			startActivity(intent);
		}
		if (itemid == OEFFI_ID) {
			dialog = ProgressDialog.show(Newstabs.this, "", getString(R.string.progressdialog),
					true);
			try {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri
								.parse("market://details?id=de.schildbach.oeffi"));
				startActivity(goToMarket);
			} catch (Exception e) {
				dialog.dismiss();
				Toast.makeText(Newstabs.this,
						getString(R.string.interneterror), Toast.LENGTH_LONG).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing this activity, so
			// the tabs keep their state. Returning true consumes the key.
			moveTaskToBack(true);
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	public void onStop() {
		// The dialog field is still null until a menu item has been chosen.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onStop();
	}
}

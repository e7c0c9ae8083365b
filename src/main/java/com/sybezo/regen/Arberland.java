/*
 * Acts as a menu screen for one region, where each button opens another screen of the app with a
 * fixed source in its extras. onCreate binds nine buttons to this activity as their click
 * listener. onClick compares the view id with each button id and starts Aktuelles with a graph
 * path, RSSReader with a feed address, WebCam with lists of camera names and addresses, or Browser
 * with a fixed web address. Every target except the wintop page opens only when Utility.isOnline
 * reports a connection; otherwise an internet error toast is shown.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Arberland extends Activity implements View.OnClickListener {
	private Button rss_button;
	private Button wintop_button;
	private Button cam_button;
	private Button events_button;
	private Button aktuelles_button;
	private Button wandern_arberland_link_button;
	private Button arberland_link_button;
	private Button mountainbike_arberland_link_button;
	private Button kinderland_arberland_link_button;
	
	private String arberlandRss = "http://www.tourism-portal.example/rss/de/aktuelles.rss";
	private String arberlandEventsLink = "http://wintopevents.de/index.php?zk=100&ci=bayinfo&sucheTage=7&ortauswahl=alle";
	/**
	 * Graph path handed to Aktuelles under "facebookid".
	 */
	private String arberlandGraphpath = "182826153259";
	
	
	private String wintopURL = "http://www.wintopservices.de/index.php?zk=100&ci=bayinfo2&tabort=";
	/**
	 * Parallel arrays filled by setArray: entry i of camNames belongs with entry i of camLinks.
	 */
	String[] camNames;
	String[] camLinks;
	private Intent intent;
	/**
	 * Shown only when the wintop button opens Browser, and closed in onStop.
	 */
	private ProgressDialog dialog;
	
	@Override
    protected void onPause() {
       super.onPause();
       EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	EasyTracker.getInstance(this).activityStart(this);

		// Same kind of appview hit as the other screens, with "Arberland" as the screen name.
		Tracker googleTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		Map<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Arberland");
		googleTracker.send(hitParameters);
	}
	
		@Override
		public void onStop(){
			// Closing the wintop progress dialog here keeps it from remaining on this screen after
			// Browser takes over. The null check covers stops before that button was ever pressed.
			if(dialog!=null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			super.onStop();
		}
	
		@Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			setContentView(R.layout.arberland);
			this.rss_button = (Button) this.findViewById(R.id.rss_button);
			this.rss_button.setOnClickListener(this);
			this.wintop_button = (Button) this.findViewById(R.id.wintop_button);
			this.wintop_button.setOnClickListener(this);
			this.cam_button = (Button) this.findViewById(R.id.cam_button);
			this.cam_button.setOnClickListener(this);
			this.events_button = (Button) this.findViewById(R.id.events_button);
			this.events_button.setOnClickListener(this);
			this.aktuelles_button = (Button) this.findViewById(R.id.aktuelles_button);
			this.aktuelles_button.setOnClickListener(this);
			this.wandern_arberland_link_button = (Button) this.findViewById(R.id.wandern_arberland_link_button);
			this.wandern_arberland_link_button.setOnClickListener(this);
			this.arberland_link_button = (Button) this.findViewById(R.id.arberland_link_button);
			this.arberland_link_button.setOnClickListener(this);
			this.mountainbike_arberland_link_button = (Button) this.findViewById(R.id.mountainbike_arberland_link_button);
			this.mountainbike_arberland_link_button.setOnClickListener(this);
			this.kinderland_arberland_link_button = (Button) this.findViewById(R.id.kinderland_arberland_link_button);
			this.kinderland_arberland_link_button.setOnClickListener(this);
			
		}

		public void onClick(View v) {
			// These are separate if statements rather than else-if, so every id is tested, but a
			// view matches at most one button id.
			if (v.getId() == R.id.aktuelles_button) {
				if (Utility.isOnline(this)) {
					this.intent = new Intent( this, Aktuelles.class);
					this.intent.putExtra("facebookid", arberlandGraphpath);
					startActivity(this.intent);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
			if (v.getId() == R.id.rss_button) {
				if (Utility.isOnline(this)) {
					this.intent = new Intent( this, RSSReader.class);
					this.intent.putExtra("rss", arberlandRss);
					startActivity(this.intent);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
			if (v.getId() == R.id.wintop_button) {
				this.intent = new Intent(this, Browser.class);
				// Unlike the other buttons, this path does not check the connection, and it shows
				// a progress dialog before starting Browser; the dialog stays until onStop.
				dialog = ProgressDialog.show(Arberland.this, "", getString(R.string.progressdialog), true );
				this.intent.putExtra("URL", wintopURL);
				startActivity(this.intent);
			}
			if (v.getId() == R.id.cam_button) {
				if (Utility.isOnline(this)) {
					this.intent = new Intent(this, WebCam.class);
					// The camera lists are rebuilt from Utility.getCams on every tap before they
					// are put into the extras.
					setArray();
					this.intent.putExtra("cams", camNames);
					this.intent.putExtra("camlinks", camLinks);
					startActivity(this.intent);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
			if (v.getId() == R.id.events_button) {
				if (Utility.isOnline(this)) {
					Intent browser = new Intent(this, Browser.class);
					browser.putExtra("URL", arberlandEventsLink);
				    startActivity(browser);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
			if (v.getId() == R.id.wandern_arberland_link_button) {
					if (Utility.isOnline(this)) {
						Intent browser = new Intent(this, Browser.class);
						browser.putExtra("URL", "http://wandern.tourism-portal.example/");
					    startActivity(browser);
					} else {
						Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
					}
			}
			if (v.getId() == R.id.arberland_link_button) {
				if (Utility.isOnline(this)) {
					Intent browser = new Intent(this, Browser.class);
					browser.putExtra("URL", "http://www.tourism-portal.example/");
				    startActivity(browser);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
			if (v.getId() == R.id.mountainbike_arberland_link_button) {
				if (Utility.isOnline(this)) {
					Intent browser = new Intent(this, Browser.class);
					browser.putExtra("URL", "http://mountainbiken.tourism-portal.example/");
				    startActivity(browser);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
			if (v.getId() == R.id.kinderland_arberland_link_button) {
				if (Utility.isOnline(this)) {
					Intent browser = new Intent(this, Browser.class);
					browser.putExtra("URL", "http://www.kids-portal.example/");
				    startActivity(browser);
				} else {
					Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				}
			}
		}
		

		/**
		 * Copies each Cam's name and address into the two arrays at the same index; an empty list
		 * gives two empty arrays.
		 */
		private void setArray() {
			ArrayList<Cam> tempList = Utility.getCams(this);
			int numberCams = tempList.size();
			camNames = new String[numberCams];
			camLinks = new String[numberCams];
			
			for (int i = 0; i < numberCams; i++) {
				Cam cam = tempList.get(i);
				camNames[i] = cam.getName();
				camLinks[i] = cam.getAdress();
			}
		}

}

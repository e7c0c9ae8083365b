/*
 * Shows a screen of six buttons that lead to web pages or to the imprint. onCreate registers this
 * activity as the click listener of every button, so each tap arrives in onClick. onClick matches
 * the view's id against the button ids. When Utility.isOnline returns true, it opens the matching
 * page in a browser through an ACTION_VIEW intent, or starts Impressum for the imprint button.
 * Otherwise it shows the interneterror toast. onResume and onPause bracket the visible time for
 * EasyTracker, and onResume also sends one screen-view hit.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;

/** Erzeugt eine ansicht fuer Links und Impressum.
 *  Diese Klasse erzeugt die Ansicht fuer Links und Impressum.
 */
public class Links extends Activity implements OnClickListener{
	private Button lkr_link_button;
	private Button arberkultur_link_button;
	private Button bwt_link_button;
	private Button imprint;
	private Button ehrenamtskarte;
	private Button seminare;
	
/**
 * activityStop pairs with the activityStart in onResume, so each visible period is reported as one
 * start and one stop.
 */
@Override
protected void onPause() {
    super.onPause();
    EasyTracker.getInstance(this).activityStop(this);
}


@Override
protected void onResume() {
    super.onResume();
    EasyTracker.getInstance(this).activityStart(this);

    // Get tracker.
    Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");

    // Send a screen view.
    
    Map<String, String> params = new HashMap<String, String>();
    // The "&t" value "appview" marks this hit as a screen view, and "&cd" gives the screen name
    // "Links".
    params.put("&t", "appview");
    params.put("&cd", "Links");
    t.send(params);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
   // setContentView must run before the findViewById calls below; without the layout they would
   // return null, and setOnClickListener would throw.
   setContentView(R.layout.links);
   
    // All six buttons share this activity as listener, so onClick must tell them apart by view id.
    lkr_link_button = (Button)findViewById(R.id.lkr_link_button);
    lkr_link_button.setOnClickListener(this);
    
    imprint = (Button)findViewById(R.id.imprint);
    imprint.setOnClickListener(this);
    
    ehrenamtskarte = (Button)findViewById(R.id.ehrenamtskarte);
    ehrenamtskarte.setOnClickListener(this);
    
    seminare = (Button)findViewById(R.id.seminare);
    seminare.setOnClickListener(this);
    
    arberkultur_link_button = (Button)findViewById(R.id.arberkultur_link_button);
    arberkultur_link_button.setOnClickListener(this);
    
    bwt_link_button = (Button)findViewById(R.id.bwt_link_button);
    bwt_link_button.setOnClickListener(this);
    
}


/**
 * The checks are separate ifs, but the six ids differ, so at most one branch runs per click; a
 * view with any other id does nothing.
 */
public void onClick(final View v) 
{
	
	// Each branch first asks Utility.isOnline; only on true is the intent started, otherwise a
	// long toast is shown.
	if (v.getId() == R.id.lkr_link_button) {
		if(Utility.isOnline(this))
		{
		Uri page = Uri.parse("http://www.district-portal.example/");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, page);
		startActivity(browserIntent);
		}
		else
		{
			Toast.makeText(this,getString(R.string.interneterror), Toast.LENGTH_LONG).show();	
		}
	};
	
	// The imprint opens an in-app activity, yet it is still gated on being online like the web
	// links.
	if (v.getId() == R.id.imprint) {
		if(Utility.isOnline(this))
		{
		Intent impressum = new Intent(this,Impressum.class);
		startActivity(impressum);
		}
		else
		{
			Toast.makeText(this,getString(R.string.interneterror), Toast.LENGTH_LONG).show();	
		}
	};
	
	if (v.getId() == R.id.ehrenamtskarte) {
		if(Utility.isOnline(this))
		{
		Uri page = Uri.parse("http://www.district-portal.example/ehrenamtskarte/158/3222/");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, page);
		startActivity(browserIntent);
		}
		else
		{
			Toast.makeText(this,getString(R.string.interneterror), Toast.LENGTH_LONG).show();	
		}
	};
	
	if (v.getId() == R.id.seminare) {
		if(Utility.isOnline(this))
		{
		Uri page = Uri.parse("http://www.district-portal.example/index.cfm?cid=3182");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, page);
        startActivity(browserIntent);
		}
		else
		{
			Toast.makeText(this,getString(R.string.interneterror), Toast.LENGTH_LONG).show();	
		}
	};
	
	if (v.getId() == R.id.arberkultur_link_button) {
		if(Utility.isOnline(this))
		{
		Uri page = Uri.parse("http://www.arberkultur.de/");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, page);
		startActivity(browserIntent);
		}
		else
		{
			Toast.makeText(this,getString(R.string.interneterror), Toast.LENGTH_LONG).show();	
		}
	}
	
	if (v.getId() == R.id.bwt_link_button) {
		if(Utility.isOnline(this))
		{
		Uri page = Uri.parse("http://www.bayerwald-ticket.com/");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, page);
		startActivity(browserIntent);
		}
		else
		{
			Toast.makeText(this,getString(R.string.interneterror), Toast.LENGTH_LONG).show();	
		}
	}
	
}	

}

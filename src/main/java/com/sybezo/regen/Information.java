package com.sybezo.regen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;

/** Erzeugt eine Detailansicht für die Unterpunkte
 *  Diese Klasse erzeugt eine Detailansicht fuer die Unterpunkte des Hauptmenues. Gefuellt wird sie durch die Uebergebenen Werte
 *  aus dem Intent
 */
public class Information extends Activity{
    private String title, information; 
    private int drawable;
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activityStart in onResume, so tracking stops whenever this screen leaves the
        // foreground.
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
        // "&t" is the hit type and "&cd" the screen name. This runs on every resume, so coming
        // back from another screen counts as a new view.
        params.put("&t", "appview");
        params.put("&cd", "information");
        t.send(params);
    }
    
    
    
    /**
     * Baut die Ansicht aus den Werten des Intents auf
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.information);
        Intent intent = getIntent();
        information = intent.getStringExtra("infos");
        title = intent.getStringExtra("title");
        
        
        
        // Find the text view
        TextView t = (TextView)findViewById(R.id.title);
        
        t.setText(title);
        
        
        //Hole das Bild
        String picture = intent.getStringExtra("picture");
        ImageView i = (ImageView) findViewById(R.id.informationgfx);
        // The "picture" extra must be present, because a null value throws NullPointerException
        // here. An empty or blank name shows the nopic placeholder.
        if(picture.trim().equals("")){
            i.setImageResource(R.drawable.nopic);
        }
        else{//Wenn es eins gibt
            // getIdentifier returns 0 when no drawable with that name exists in this package; then
            // the nopic placeholder is shown.
            drawable = getResources().getIdentifier(picture, "drawable", getPackageName());
            i.setImageResource(drawable != 0 ? drawable : R.drawable.nopic);
        }
        
        TextView tv = (TextView)findViewById(R.id.informationtext);
        
        tv.setText(information);
        
    }

}

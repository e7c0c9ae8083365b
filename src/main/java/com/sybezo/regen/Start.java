package com.sybezo.regen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;

//This class is the activity that is called first and displays the logo for some seconds.
//Afterwards, an intent is fired that starts the Newstabs activity.

public class Start extends Activity {
	
	private Intent intent; //Intent that starts the Newstabs activity
	private long waitTime = 3000; //Time in milliseconds that tells how long the logo should be shown
	private Handler handler = new Handler(); //Holds the pending start of the Newstabs activity
	
	@Override
	public void onResume() {
		//If the activity once again becomes visible, the logo is shown again and
		//the Newstabs activity is started after waitTime milliseconds
		super.onResume();
		setContentView(R.layout.start);
		intent = new Intent(this, Newstabs.class);
		handler.removeCallbacksAndMessages(null); //The start posted in onCreate is replaced, so Newstabs starts once
		handler.postDelayed(new SplashHandler(), waitTime); //In waitTime milliseconds, the SplashHandler run method will be called
	}
	
	@Override
	protected void onPause() {
		//The pending start is dropped when the user leaves the logo; onResume posts it again
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onStop() {
		//This method will disable the Google Analytics screen tracking when the activity is stopped
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		//This method is called once the activity is created
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        intent = new Intent(this, Newstabs.class);
		handler.postDelayed(new SplashHandler(), waitTime); //In waitTime milliseconds, the SplashHandler run method will be called
    }
	
	class SplashHandler implements Runnable {
		@Override
		public void run() {
			startActivity(intent);
		}
	}
}

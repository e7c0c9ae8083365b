/*
 * Shows a still image from a chosen webcam. The launching intent supplies parallel arrays of cam
 * names and image links; the names fill a spinner, and each selection starts a CamTask that
 * downloads the linked bitmap in the background. At most one progress dialog and one task are kept
 * at a time: both are replaced on each new selection and released in onDestroy. When the device is
 * offline only a toast is shown and the spinner is never filled.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class WebCam extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Names shown in the spinner. camLinks holds the matching image URL at the same index.
	 */
	private String[] cams;
	private String[] camLinks;
	private ProgressDialog progressDialog = null;
	/**
	 * The most recent download task. A cancelled AsyncTask gets onCancelled instead of
	 * onPostExecute, so an older result cannot replace the image for a newer choice.
	 */
	private CamTask camTask = null;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with activityStart in onResume so analytics see each visible period.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onPostExecute from touching the views of a destroyed activity, and
		// dismissing prevents a leaked dialog window.
		if (camTask != null) camTask.cancel(true);
		if (progressDialog != null) progressDialog.dismiss();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcam);

		Intent i = getIntent();
		cams = i.getStringArrayExtra("cams");
		camLinks=i.getStringArrayExtra("camlinks");
		
		boolean isOnline=Utility.isOnline(this);
		
		if (isOnline){
			Spinner sp = (Spinner) findViewById(R.id.camspinner);
			ArrayList<String> categories = new ArrayList<String>();
			
			int camsLength=cams.length;
			for (int j=0;j<camsLength;j++) {
				categories.add(cams[j]);
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinneritem, categories);
			sp.setAdapter(dataAdapter);	
			sp.setOnItemSelectedListener(this);
		}
		else{
			Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
		
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Any dialog left from an earlier selection is dismissed before a fresh one is shown, so
		// at most one is visible.
		if (progressDialog==null)	
		{
			progressDialog=ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
		}
		else
		{
			progressDialog.dismiss();
			progressDialog=ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
		}
		
		// The spinner position indexes camLinks directly, which relies on both extras having
		// matching order and length.
		String link=camLinks[position];
		// Only the last chosen cam's image is shown
		if (camTask != null) camTask.cancel(true);
		camTask = new CamTask();
		camTask.execute(link);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	private class CamTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap d=null;
			try {
				d=Utility.LoadBitmapFromWeb(params[0]);
			} catch (MalformedURLException e) {
				System.err.println(e);
			} catch (IOException e) {
				System.err.println(e);
			}
			return d;
		}
		
		/**
		 * A null bitmap, from a failed download or undecodable data, shows the noinfo toast
		 * instead of an image. Either way the progress dialog is dismissed.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmapImage) {
			
			if (bitmapImage!=null){
			
				ImageView camPicture=(ImageView)findViewById(R.id.campicture);
				camPicture.setImageBitmap(bitmapImage);
			}
			else{
				Toast.makeText(WebCam.this, getString(R.string.noinfo), Toast.LENGTH_LONG).show();
			}
			
			if (progressDialog!=null) progressDialog.dismiss();

		}
		
	}



}

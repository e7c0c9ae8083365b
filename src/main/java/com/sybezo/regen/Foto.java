/*
 * Shows one album photo full size. onCreate takes the address at index ID in the FOTOS array, and
 * FotoTask loads the bitmap off the main thread. onPostExecute then either adds the image to the
 * layout or shows a toast.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;

/**
 * Shows one photo of an album full size: the "FOTOS" extra holds the addresses of the album page's
 * photos, "ID" the index of the one that was tapped.
 */
public class Foto extends Activity {
	private ProgressDialog dialog = null;

	@Override
	protected void onPause() {
		super.onPause();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foto);
		String[] fotos = getIntent().getStringArrayExtra("FOTOS");
		// Without an ID extra, the photo at index 0 is shown.
		int id = getIntent().getIntExtra("ID", 0);
		dialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
		new FotoTask().execute(fotos[id]);
	}

	private class FotoTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				// An IOException ends as a null bitmap, which onPostExecute turns into the
				// nophotos toast.
				return Utility.LoadBitmapFromWeb(url[0]);
			} catch (IOException e) {
				System.err.println(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap photo) {
			if (photo != null) {
				ImageView image = new ImageView(Foto.this);
				image.setImageBitmap(photo);
				((LinearLayout) findViewById(R.id.fotolayout)).addView(image);
			} else {
				Toast.makeText(Foto.this, getString(R.string.nophotos), Toast.LENGTH_LONG).show();
			}
			// The progress dialog from onCreate is dismissed on both outcomes.
			dialog.dismiss();
		}
	}
}

/*
 * Shows the albums of the Facebook ID passed in the "facebookid" extra as a tappable list.
 * onCreate shows a progress dialog and, only when online, starts AlbumTask, which fetches the
 * album array off the UI thread. Its onPostExecute then adds one bold TextView per album to the
 * picturelist layout and dismisses the dialog. Each view's ID is its index in albumArray, which
 * lets onClick find the tapped album and open Album with that album's "id". onResume and onPause
 * pair analytics start and stop calls.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class looks into the FacebookID and looks up the Albums there and
 * shows them and puts an OnClick on the albums
 */

public class Pictures extends Activity implements View.OnClickListener {
	/**
	 * FIELDS
	 */

	private int albumCount = 0;
	private int textSize = 25;
	private int gravity = Gravity.CENTER;
	private int textColor = Color.WHITE;
	private String facebookID = "";
	/**
	 * Written by AlbumTask on the background thread and read again in onPostExecute, instead of
	 * using the result parameter.
	 */
	private JSONArray array;
	private ProgressDialog dialog;
	/**
	 * Indexed like the view IDs set in onPostExecute, so a tapped view's ID leads straight back to
	 * its album object.
	 */
	private JSONObject[] albumArray;
	private LinearLayout albumList;

	/**
	 * METHODS
	 */

	protected void onPause() {
		super.onPause();
		// Closes the activityStart call made in onResume.
		EasyTracker.getInstance(this).activityStop(this);
	}

	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance(this).activityStart(this);

		// Sends one screen-view hit named "Pictures" on every resume, not only on first creation.
		Tracker myTracker = GoogleAnalytics.getInstance(this).getTracker(
				"UA-00000000-1");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put(Fields.HIT_TYPE, "appview");
		hitParameters.put(Fields.SCREEN_NAME, "Pictures");
		myTracker.send(hitParameters);
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pictures);

			Intent intent = getIntent();
			facebookID = intent.getStringExtra("facebookid");

			// Dismissed either in the offline branch below or at the end of
			// AlbumTask.onPostExecute.
			dialog = ProgressDialog.show(Pictures.this, "", getString(R.string.progressdialog),
					true);
			System.out.println(Utility.isOnline(this));
			if (Utility.isOnline(this)) {
				System.out.println("HERE");
				new AlbumTask().execute();
			} else {
				dialog.dismiss();
				Toast.makeText(Pictures.this,
						getString(R.string.interneterror), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			System.out.println(e);
			Toast.makeText(Pictures.this, getString(R.string.interneterror),
					Toast.LENGTH_LONG).show();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		// The ID is the loop index from onPostExecute, e.g. the third album's view has ID 2 and
		// maps to albumArray[2].
		JSONObject album = albumArray[id];
		// now its save to create the intent - if the user has internet
		Intent intent = new Intent(this, Album.class);
		try {
			if (Utility.isOnline(this)) {
				// A missing "id" key throws JSONException, which shows the noinfo toast instead of
				// opening the album.
				intent.putExtra("id", album.getString("id"));
				startActivity(intent);
			} else {
				Toast.makeText(Pictures.this,
						getString(R.string.interneterror), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Toast.makeText(Pictures.this, getString(R.string.noinfo),
					Toast.LENGTH_LONG).show();
			System.err.println(e);
		}
	}
	/**
	 * INNER CLASSES
	 */

	private class AlbumTask extends AsyncTask<String, Void, JSONArray> {
		protected JSONArray doInBackground(String... path) {
			FacebookClass facebook = new FacebookClass();
			facebook.setGraphPath(facebookID);
			// A null return means no albums, which onPostExecute shows as a single noinfo line.
			array = facebook.getAlbums();
			return array;
		}

		protected void onPostExecute(JSONArray result) {

			JSONObject album;
			albumList = (LinearLayout) findViewById(R.id.picturelist);
			if (array != null) {
				albumCount = array.length();
				albumArray = new JSONObject[albumCount];
				for (int i = 0; i < albumCount; i++) {
					try {
						// If one entry fails to parse, its slot stays null and it gets no view,
						// but the later albums keep their own indices as IDs.
						album = array.getJSONObject(i);
						albumArray[i] = album;
						TextView textView = new TextView(Pictures.this);
						textView.setPadding(8, 20, 8, 20);
						textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						textView.setId(i);
						textView.setGravity(gravity);
						textView.setTextSize(textSize);
						textView.setTextColor(textColor);
						textView.setFocusable(true);
						textView.setBackgroundResource(R.drawable.rounded);
						String info = (String) album.get("name");
						textView.setText(info);
						textView.setOnClickListener(Pictures.this);
						albumList.addView(textView);

						// Separators go only between entries, e.g. three albums give three text
						// views and two 2-pixel lines.
						if (i != albumCount - 1) {
							View v = new View(Pictures.this);
							v.setBackgroundColor(textColor);
							v.setMinimumHeight(2);
							albumList.addView(v);
						}

					} catch (JSONException e) {
						System.err.println(e);
					}
				}
			} else {
				TextView textView = new TextView(Pictures.this);
				textView.setGravity(gravity);
				textView.setTextSize(textSize);
				textView.setTextColor(textColor);
				textView.setText(getString(R.string.noinfo));
				albumList.addView(textView);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

}

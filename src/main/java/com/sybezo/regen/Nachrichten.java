/*
 * Shows the posts of one of five news pages, chosen in a spinner. When the device is online,
 * onCreate fills the spinner. Each selection closes the open dialog, shows a new progress dialog
 * and runs NewsTask with the spinner position. NewsTask maps the position to a graph path, reads a
 * JSONArray from FacebookClass.getOwnPosts and builds a vertical list of dates, texts, pictures
 * and dividers. onPostExecute then puts that list into the ScrollView. The task writes postCount,
 * links and videoSource, and onClick reads them to turn a clicked view's id back into a link for
 * Browser or a video source for an ACTION_VIEW intent.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nachrichten extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Result of the last getOwnPosts call; null makes the task show a single no-info line.
	 */
	private JSONArray array;
	/**
	 * Page ids for FacebookClass.setGraphPath, chosen in doInBackground by comparing the spinner
	 * position with the constants below.
	 */
	private String bayerwaldBoteRegenId = "bayerwaldboteregen";
	private String bayerwaldBoteViechtachId = "viechtacherbayerwaldbote";
	private String bayerwaldBoteZwieselId = "bayerwaldbotezwiesel";
	private String bayerwaldWochenblattId = "wochenblatt.bayerwald";
	private String woidPresseId = "Woidpresse";
	/**
	 * Spinner labels, added in onCreate in the same order as the constants REGEN to WOIDPRESSE, so
	 * position 2 ("PNP Zwiesel") selects bayerwaldBoteZwieselId.
	 */
	private String bayerwaldBoteRegen = "PNP Regen";
	private String bayerwaldBoteViechtach = "PNP Viechtach";
	private String bayerwaldBoteZwiesel = "PNP Zwiesel";
	private String bayerwaldWochenblatt = "Bayerwald Wochenblatt";
	private String woidPresse = "Woidpresse";
	/**
	 * Compared with the spinner position; they must stay 0 to 4 in label order for the mapping to
	 * hold.
	 */
	private int REGEN = 0;
	private int VIECHTACH = 1;
	private int ZWIESEL = 2;
	private int WOCHENBLATT = 3;
	private int WOIDPRESSE = 4;
	/**
	 * dialog covers the start until the first selection or the offline toast; progressDialog
	 * covers one load and is closed in onPostExecute.
	 */
	private ProgressDialog dialog = null;
	private ProgressDialog progressDialog = null;
	private JSONObject[] postArray;
	/**
	 * Number of posts in the last load, and also the offset that separates video ids from link
	 * ids: with 5 posts, the second video gets id 5 + 1 = 6, and onClick maps it back to
	 * videoSource[6 - 5] = videoSource[1].
	 */
	private int postCount = 0;
	/**
	 * Passed to TextView.setTextSize, which reads the value as scaled pixels.
	 */
	private int textSize = 20;
	private int textSizeCreationDate = 15;
	private int gravity = Gravity.CENTER;
	private int textColor = Color.WHITE;
	/**
	 * Both arrays are sized postCount and filled from index 0 by separate counters, so neither
	 * counter can run past the array.
	 */
	private String[] links;
	private String[] videoSource;

	@Override
 	protected void onPause() {
		super.onPause();
    	EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
 	protected void onResume() {
		super.onResume();
    	EasyTracker.getInstance(this).activityStart(this);
    	// Sends one appview hit named "Nachrichten" on every resume.
    	Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
    	Map<String, String> params = new HashMap<String, String>();
		params.put(Fields.SCREEN_NAME, "Nachrichten");
		params.put(Fields.HIT_TYPE, "appview");
		tracker.send(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before the layout is set and left open until onItemSelected or the offline branch
		// closes it.
		dialog = ProgressDialog.show(Nachrichten.this, "", getString(R.string.progressdialog), true);

		setContentView(R.layout.nachrichten);

		// When offline, the spinner gets no adapter or listener, so no load is ever started.
		if (Utility.isOnline(this)) {
			Spinner spinner = (Spinner) findViewById(R.id.nachrichtenspinner);

			ArrayList<String> categories = new ArrayList<String>();
			categories.add(bayerwaldBoteRegen);
			categories.add(bayerwaldBoteViechtach);
			categories.add(bayerwaldBoteZwiesel);
			categories.add(bayerwaldWochenblatt);
			categories.add(woidPresse);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinneritem, categories);

			spinner.setAdapter(adapter);

			// A Spinner normally reports its initial selection, which starts the first load
			// without user input.
			spinner.setOnItemSelectedListener(this);
		}
		else {
			Toast toast = Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG);
			toast.show();
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The id decides the branch: ids below postCount are link indexes and higher ids are video
		// ids.
		int id = v.getId();
		// ids at or above postCount belong to video thumbnails
		if (id > (postCount - 1)) {
			id = id - postCount;
			String source = videoSource[id];
			Uri data = Uri.parse(source);
			Intent videoPlay = new Intent(Intent.ACTION_VIEW);
			// The generic video type lets any app that plays video handle the source URI.
			String type = "video/*";
			videoPlay.setDataAndType(data, type);
			startActivity(videoPlay);
		}
		else {
		// Only views that got a click listener reach this branch, and their ids were taken from
		// linkCounter, so the id indexes links directly.
		String link = links[v.getId()];
		// Browser receives the link in the extra "URL".
		Intent browser = new Intent(this,
				Browser.class);
		browser.putExtra("URL", link);
		startActivity(browser);
		}
	}

	/**
	 * Takes the spinner position and builds the finished post list, which onPostExecute receives
	 * on the UI thread.
	 */
	private class NewsTask extends AsyncTask<Integer, Integer, LinearLayout> {

		@Override
		protected LinearLayout doInBackground(Integer... args) {
			
			// Holds the current orientation for the length of the load so the activity is not
			// recreated by rotation; onPostExecute releases it.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			LinearLayout postList = new LinearLayout(Nachrichten.this);
			postList.setOrientation(LinearLayout.VERTICAL);
			postList.setGravity(gravity);

			FacebookClass facebook = new FacebookClass();
			// The checks are independent and at most one matches; for positions 0 to 4 exactly one
			// graph path is set.
			if (args[0] == REGEN) {
				facebook.setGraphPath(bayerwaldBoteRegenId);
			}
			if (args[0] == VIECHTACH) {
				facebook.setGraphPath(bayerwaldBoteViechtachId);
			}
			if (args[0] == ZWIESEL) {
				facebook.setGraphPath(bayerwaldBoteZwieselId);
			}
			if (args[0] == WOCHENBLATT) {
				facebook.setGraphPath(bayerwaldWochenblattId);
			}
			if (args[0] == WOIDPRESSE) {
				facebook.setGraphPath(woidPresseId);
			}

			// Called with false; the returned array replaces the previous result.
			array = facebook.getOwnPosts(false);
			if (array == null) {
				TextView post = new TextView(Nachrichten.this);
				post.setGravity(gravity);
				post.setTextSize(textSize);
				post.setText(getString(R.string.noinfo));
				postList.addView(post);
			} else {
				// postCount is updated before any ids are given out, because the video ids below
				// are offset by it.
				postCount = array.length();
				// An empty array shows one bold, padded notice instead of posts.
				if (postCount == 0) {
					TextView post = new TextView(Nachrichten.this);
					post.setGravity(gravity);
					post.setTextSize(textSize);
					post.setPadding(8, 0, 8, 8);
					post.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					post.setText(getString(R.string.noinfo));
					post.setTextColor(textColor);
					postList.addView(post);
				} else {
					// New arrays are made on each load, so links and sources from an earlier page
					// are dropped.
					postArray = new JSONObject[postCount];
					links = new String[postCount];
					videoSource = new String[postCount];
					// linkCounter counts posts with a link and videoCounter counts videos. Separate
					// counters keep each array filled from index 0 without gaps.
					int linkCounter = 0;
					int videoCounter = 0;
					for (int i = 0; i < postCount; i++) {
						try {
							JSONObject currentPost = array.getJSONObject(i);
							postArray[i] = currentPost;
							// created_time is parsed by Utility.convertCreationDate; the line
							// reads as the "created" text, then the weekday, then the locale form
							// of the date.
							Date createdAt = Utility
									.convertCreationDate((String) currentPost
											.get("created_time"));
							TextView creationDate = new TextView(
									Nachrichten.this);
							creationDate.setTextColor(Color.BLACK);
							creationDate.setGravity(gravity);
							creationDate.setTextSize(textSizeCreationDate);
							String day = Utility.getDayOfWeek(createdAt,
									Nachrichten.this);
							String createdText = getString(R.string.created)
									+ " " + day + " "
									+ createdAt.toLocaleString();
							creationDate.setText(createdText);
							TextView post = new TextView(Nachrichten.this);
							// The post's id starts as its index; it is replaced by the link index
							// when the post has a link.
							post.setId(i);
							post.setGravity(gravity);
							post.setTextSize(textSize);
							post.setBackgroundResource(R.drawable.rounded);
							post.setFocusable(true);
							post.setPadding(8, 0, 8, 8);
							post.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

							// Only posts with a "message" add views, and that includes the
							// divider, so posts without one leave no trace in the list.
							if (currentPost.has("message")) {
								postList.addView(creationDate);
								String message = (String) currentPost.get("message");
								post.setText(message);
								post.setTextColor(textColor);
								postList.addView(post);
								if (currentPost.has("picture")) {//Photo
									// Picture branch: the image view is added to the list only
									// when the post also has a "type".
									ImageView postPicture = new ImageView(Nachrichten.this);
									LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									layout.setMargins(8,8,8,8);
									postPicture.setLayoutParams(layout);
									String picture = (String) currentPost.get("picture");
									try {
										// Download errors are logged and the view then has no
										// background image.
										Drawable pictureDrawable = Utility.LoadImageFromWebOperations(picture);
										postPicture.setBackgroundDrawable(pictureDrawable);
									} catch (MalformedURLException e) {						
										System.err.println(e);
									} catch (IOException e) {
										System.err.println(e);
									}
									postPicture.setScaleType(ImageView.ScaleType.CENTER);
									if (currentPost.has("type")) {
										String type = currentPost.getString("type");
										// A video gets id postCount + videoCounter, and only if it
										// has a "source"; a video without one stays unclickable.
										if (type.equals("video")) {
											if (currentPost.has("source")) {
												String source = currentPost.getString("source");
												postPicture.setId(postCount + videoCounter);
												videoSource[videoCounter] = source;
												videoCounter = videoCounter + 1;
											}
										} else {
											// For other types with a link, the picture and the
											// text share the same link index, so both open the
											// same link.
											if (currentPost.has("link")) {
												String link = currentPost.getString("link");
												links[linkCounter] = link;
												postPicture.setId(linkCounter);
												post.setId(linkCounter);
												post.setOnClickListener(Nachrichten.this);			
												linkCounter = linkCounter + 1;
											}
										}
									// Only a picture with a link or video id is clickable
									if (postPicture.getId() != View.NO_ID) {
										postPicture.setOnClickListener(Nachrichten.this);
									}
									postList.addView(postPicture);
									}
								}  else {
									// Without a picture, only the text can open the link.
									if (currentPost.has("link")) {
										String link = currentPost.getString("link");
										links[linkCounter] = link;
										post.setId(linkCounter);
										post.setOnClickListener(Nachrichten.this);			
										linkCounter = linkCounter + 1;
									}																			
								}
							// Dividers go between posts but not after the last index.
							if (i != (postCount -1)) {
							View divider = new View(Nachrichten.this);
							divider.setBackgroundColor(textColor);
							divider.setMinimumHeight(2);
							postList.addView(divider);
							}
							}
						} catch (JSONException e) {
							// A JSON error in one post adds a plain no-info line in its place, and
							// the loop goes on with the next post.
							TextView post = new TextView(Nachrichten.this);
							post.setTextColor(textColor);
							post.setText(getString(R.string.noinfo));
							postList.addView(post);
							System.err.println(e);
						}
					}
				}
			}
			return postList;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			// A ScrollView may hold only one direct child, so the old list must be removed before
			// the new one is added.
			ScrollView postList = (ScrollView) findViewById(R.id.nachrichten);
			postList.removeAllViews();
			postList.addView(result);			
			if (progressDialog != null) progressDialog.dismiss();
				// Releases the orientation lock set at the start of doInBackground.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			// Closes the startup dialog on every selection; each load then gets its own
			// progressDialog.
			if (dialog != null) dialog.dismiss();
			progressDialog = ProgressDialog.show(Nachrichten.this, "", getString(R.string.progressdialog), true);
			// The position is boxed into an Integer and arrives as args[0].
			new NewsTask().execute(position);
		} catch (Exception e) {
			// Any exception while starting the load is shown as the connection-error toast.
			Toast toast = Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Nothing happens when the selection is cleared; the last list stays visible.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}	
	}

package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This class displays the Facebook posts of the SchuleWirtschaft fan page in a scroll view.

public class SchuleWirtschaft extends Activity implements View.OnClickListener {
	
	private String[] links, //The links in the occurring posts are stored inside the links array
						videoSource; //The source of videos is stored within the videoSource array.
	private JSONArray array; //Each post is stored inside this JSONArray
	private JSONObject[] postArray; //If there are postings that contain some content, then they will be stored inside this array
	private ProgressDialog dialog = null; //ProgressDialog that shows that data is downloaded in the background
	private int postCount = 0, //Number of posts (for subsequent utilization)
				textSize = 20, //Text size of the output of the message
				textSizeCreationDate = 15, //Text size of the creation date of the post
				gravity = Gravity.CENTER; //Tells the gravity for the text inside the output fields, which is displayed in the center vertically and horizontally
	private int textColor = Color.WHITE; //The text color of the text is stored
	private String facebookID = ""; //The Facebook ID of the corresponding SchuleWirtschaft fan page is stored
	
	@Override
	protected void onPause() {
		//This method will disable the Google Analytics screen tracking when the activity is paused
		super.onPause();
		
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		//This method will enable the Google Analytics screen tracking when the activity is resumed
		super.onResume();
		EasyTracker.getInstance(this).activityStart(this);
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		Map<String, String> hitParameters = new HashMap<String,String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "SchuleWirtschaft");
		tracker.send(hitParameters);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		//This method is called once the activity is created
        super.onCreate(savedInstanceState);
        //A ProgressDialog is shown that shows that data is downloaded in the background
        dialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
        //The content view for the activity is enabled by setting the former defined activity xml file
        setContentView(R.layout.schulewirtschaft);
        //The Facebook ID of the fan page is taken from the intent
        facebookID = getIntent().getStringExtra("facebookid");
        if (Utility.isOnline(this)) {
	    	//The posts are loaded asynchronously
	    	try {
	    		new PostsTask().execute("");
	    	}
		    catch(Exception e) {
		    	Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
		    }
	    }
        else {
        	//If no Internet connection exists, then that connection is needed to display the posts
	    	Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
	    	dialog.dismiss();
	    }
    }
	
	@Override
	public void onClick(View v) {
		//If a user clicks on a post, that link is stored in variable link and fed into the Browser
		// class
		int id = v.getId();
		if (id > (postCount - 1)) {
			//This means that this is a video -> source of the video is extracted
			id = id - postCount;
			String source = videoSource[id];
			//The following four code lines are needed to display the video
			Uri uri = Uri.parse(source);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/*";
			intent.setDataAndType(uri,type);
			//The method startActivity is called to display the video
			startActivity(intent);
		}
		else {
			String link = links[id];
			
			Intent browser = new Intent(this, Browser.class);
			browser.putExtra("URL", link);
			startActivity(browser);
		}
	}
	
	private class PostsTask extends AsyncTask<String, Void, LinearLayout> {
		//In this inner class, the posts are loaded asynchronously from the main thread
		
		@Override
		protected LinearLayout doInBackground(String... arg0) {
			//Get the posts from Facebook, parse each individual
			//post and display each of them in its own TextView with a white line in between two different posts
			LinearLayout postList = new LinearLayout(SchuleWirtschaft.this);
			postList.setGravity(gravity); //Center vertically and horizontally
			postList.setOrientation(LinearLayout.VERTICAL); //vertical orientation
			//Call the facebook interface class that downloads all posts publicly visible
			FacebookClass fbc = new FacebookClass();
			fbc.setGraphPath(facebookID); //Set the graph path
			//This method call returns the JSONArray so we can process the different posts
			array = fbc.getOwnPosts(false);
			//If the posts could not be loaded, the array will be null, so we return a TextView
			//that tells the user that no information is available
			if (array == null) {
				TextView noInfoTV = new TextView(SchuleWirtschaft.this);
				noInfoTV.setGravity(gravity);
				noInfoTV.setTextSize(textSize);
				noInfoTV.setText(getString(R.string.noinfo));
				postList.addView(noInfoTV);
			}
			else {
				//The Facebook call was successful, so we are able to iterate over the posts
				//Get the number of posts
				postCount = array.length();
				//If there are no posts available, then this means that there were no posts:
				if (postCount == 0) {
					TextView noPostsTV = new TextView(SchuleWirtschaft.this);
					noPostsTV.setGravity(gravity);
					noPostsTV.setTextSize(textSize);
					noPostsTV.setPadding(8, 0, 8, 8);
					noPostsTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					noPostsTV.setText(getString(R.string.noinfo));
					noPostsTV.setTextColor(textColor);
					noPostsTV.setBackgroundResource(R.drawable.rounded);
					postList.addView(noPostsTV);
				}
				else {
					//Iterate over all posts
					postArray = new JSONObject[postCount];
					links = new String[postCount];
					videoSource = new String[postCount];
					int linkCounter = 0, videoCounter = 0;
					for (int i = 0; i < postCount; i++) {
						try {
							JSONObject currentPost = array.getJSONObject(i);
							postArray[i] = currentPost;
							//Get the creation date of the post
							Date creationDate = Utility.convertCreationDate((String) currentPost.get("created_time"));
							//Display the day of the week and the creation date of the post
							TextView date = new TextView(SchuleWirtschaft.this);
							date.setTextColor(textColor);
							date.setGravity(gravity);
							date.setTextSize(textSizeCreationDate);
							//Convert the calendar day as an Integer to a String that contains the day of the week
							String dayOfWeek = Utility.getDayOfWeek(creationDate, SchuleWirtschaft.this);
							String dateOfPost = getString(R.string.created) + " " + dayOfWeek + " " + creationDate.toLocaleString();
							date.setText(dateOfPost);
							//Display the message in the TextView
							TextView tvMessage = new TextView(SchuleWirtschaft.this);
							tvMessage.setId(i); //The number of the TextView is used to see which link to call later on
							tvMessage.setGravity(gravity);
							tvMessage.setTextSize(textSize);
							tvMessage.setFocusable(true);
							tvMessage.setPadding(8, 0, 8, 8);
							tvMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							//If there is a message within the message field of the post
							if (currentPost.has("message")) {
								//The date of the post is added to the LinearLayout
								postList.addView(date);
								//The message of the post is being displayed
								String message = (String) currentPost.get("message");
								tvMessage.setText(message);
								tvMessage.setTextColor(textColor); //Text color of message
								tvMessage.setBackgroundResource(R.drawable.rounded);
								postList.addView(tvMessage);
								//If there is a picture as part of the post, this will be displayed here
								if (currentPost.has("picture")) {
									//This means that there is a URL of a picture
									ImageView iv = new ImageView(SchuleWirtschaft.this);
									//The layout of the View that will contain the picture is defined
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									params.setMargins(8, 8, 8, 8);
									iv.setLayoutParams(params);
									try {
										//The picture is loaded from the web
										String picture = (String) currentPost.get("picture");
										Drawable d = Utility.LoadImageFromWebOperations(picture);
										//Set the image of the ImageView to the downloaded image
										iv.setBackgroundDrawable(d);
									} catch (MalformedURLException e) {
										System.err.println(e);
									}
									catch(IOException e) {
										System.err.println(e);
									}
									iv.setScaleType(ImageView.ScaleType.CENTER);
									//If this is a video, the source of the video will be extracted and the ID will be 
									//set accordingly so that later on it is possible to call the correct video
									if (currentPost.has("type")) {
										String type = currentPost.getString("type");
										if (type.equals("video")) {
											if (currentPost.has("source")) {
												//The source of the video will be stored for subsequent utilization
												String source = currentPost.getString("source");
												iv.setId(postCount + videoCounter);
												videoSource[videoCounter] = source;
												videoCounter++;
											}
										}
										else {
											//The link of the posting will be appended to the ImageView
											//(only if this is no video)
											if (currentPost.has("link")) {
												String link = currentPost.getString("link");
												links[linkCounter] = link;
												iv.setId(linkCounter);
												linkCounter++;
											}
										}
										//If a user clicks on an ImageView, the link will be called, therefore
										//a method call is needed (only when there is a link or video to call)
										if (iv.getId() != View.NO_ID) {
											iv.setOnClickListener(SchuleWirtschaft.this);
										}
										//This image will be added to the scroll view
										postList.addView(iv);
									}
								}
								//The following block of code will add a View that acts as a white line to separate the items from each other
								if (i != (postCount-1)) {
									View line = new View(SchuleWirtschaft.this);
									line.setBackgroundColor(textColor);
									line.setMinimumHeight(2);
									postList.addView(line);
								}
							}	
						} catch (JSONException e) {
							TextView errorTV = new TextView(SchuleWirtschaft.this);
							errorTV.setTextColor(textColor);
							errorTV.setText(getString(R.string.noinfo));
							postList.addView(errorTV);
							System.err.println(e);
						}
					}
				}
			}
			return(postList);
		}
		
		@Override
		protected void onPostExecute(LinearLayout postList) {
			//The loaded posts are displayed to the user
			ScrollView aktuelles = (ScrollView) findViewById(R.id.aktuelles);
			aktuelles.addView(postList);
			if (dialog != null) {
				//Dialog is being closed if it exists
				dialog.dismiss();
			}
		}
	}
}

/*
 * Shows a scrolling list of posts fetched through FacebookClass for the graph path passed in the
 * "facebookid" extra. onCreate shows a progress dialog and, when Utility.isOnline reports a
 * connection, starts PostsTask. Its doInBackground builds a vertical LinearLayout of date lines,
 * message boxes, pictures and separators, and its onPostExecute places that layout in the
 * aktuelles ScrollView and closes the dialog. The task fills the shared fields postCount, links
 * and videoSource, which onClick later reads to turn a tapped picture's view id into a browser
 * link or a video source. The screen orientation is held fixed while the task runs and released
 * afterwards.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.sybezo.regen.tools.SEScreenTool;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aktuelles extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate and dismissed either right there when offline or in
     * PostsTask.onPostExecute.
     */
    private ProgressDialog dialog = null;
    /**
     * Number of posts in the fetched array. It stays 0 until PostsTask reads the array, and it is
     * the boundary between the link ids and the video ids given to pictures.
     */
    private int postCount = 0;
    private JSONArray array;
    private JSONObject[] postArray;
    /**
     * links and videoSource are sized postCount but filled from index 0 by separate counters, so
     * only their first entries are used; a picture's id indexes into one of them.
     */
    private String[] links;
    private String[] videoSource;
    /**
     * Text size for message and no-info views; creation date lines use the smaller
     * textSizeCreationDate.
     */
    private int textSize = 20;
    private int textSizeCreationDate = 15;
    private int gravity = Gravity.CENTER;
    private int textColor = Color.WHITE;
    private String facebookID = "";
    
    
    @Override
    protected void onPause() {
       super.onPause();
       // Pairs with activityStart in onResume so EasyTracker sees each period this screen is in
       // the foreground.
       EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	EasyTracker.getInstance(this).activityStart(this);

		// Besides the EasyTracker activity tracking, an explicit appview hit is sent each time the
		// screen resumes, with the screen name under the "&cd" parameter.
		Tracker googleTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		Map<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "News");
		googleTracker.send(hitParameters);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        dialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
        setContentView(R.layout.aktuelles);
		// Graph path given by the calling screen, for example Arberland; PostsTask passes it to
		// FacebookClass.setGraphPath.
		this.facebookID = getIntent().getStringExtra("facebookid");
		if(Utility.isOnline(this)){
			try { 
	            new PostsTask().execute("");
	        } catch (Exception e){
	        	Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
	        }
		}else{
			Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
			// Offline, no task runs, so the dialog has to be closed here; nothing else would
			// dismiss it.
			dialog.dismiss();
		}
        
    }
    
    // Ids below postCount refer to links, ids from postCount on refer to video sources
    public void onClick(View v) {
    	int id = v.getId();
        // Example with postCount 5: a picture with id 6 is taken as video 6 - 5 = 1, so
        // videoSource[1] is played, while id 2 opens links[2].
        if (id > postCount-1) {
        	id = id - postCount;
        	String source = this.videoSource[id];
        	Uri data = Uri.parse(source);
        	Intent videoPlay = new Intent(Intent.ACTION_VIEW);
        	String type = "video/*";
			videoPlay.setDataAndType(data, type );
        	startActivity(videoPlay);
        	
        }else{
        	String link = this.links[id];
        	Intent browser = new Intent(this, Browser.class);
        	browser.putExtra("URL", link);
    	    startActivity(browser);
        }
      }
    
 
	/**
	 * Loads the posts and returns a ready-built layout; a null or empty array yields a single
	 * no-info line instead of posts.
	 */
	private class PostsTask extends AsyncTask<String, Void, LinearLayout> {
        @Override
        protected LinearLayout doInBackground(String... args) {
        	
        	// The current orientation is locked for the run so the screen does not rotate while
        	// the task works; onPostExecute sets it back to unspecified.
        	if(Aktuelles.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	}
        	else {
        	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	}
        	
        	LinearLayout postList = new LinearLayout(Aktuelles.this);
        	postList.setGravity(gravity);
        	postList.setOrientation(LinearLayout.VERTICAL);
        	FacebookClass facebook = new FacebookClass();
        	facebook.setGraphPath(facebookID);
        	// A null result is shown as a plain no-info line, while an empty array gets a bold
        	// no-info box with the rounded background.
        	array = facebook.getOwnPosts(false);
        	if (array == null) {
        		TextView noPosts = new TextView(Aktuelles.this);
        		noPosts.setGravity(gravity);
        		noPosts.setTextSize(textSize);
        		String noInfo = getString(R.string.noinfo);
				noPosts.setText(noInfo);
            	postList.addView(noPosts);
			} else {
				
				postCount = array.length();
				if(postCount==0){
					TextView noPosts = new TextView(Aktuelles.this);
	        		noPosts.setGravity(gravity);
	        		noPosts.setTextSize(textSize);
	        		noPosts.setPadding(8, 0, 8, 8);
	        		noPosts.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	        		String noInfo = getString(R.string.noinfo);


					noPosts.setText(noInfo);
					noPosts.setTextColor(textColor);
					noPosts.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.rounded));
	            	postList.addView(noPosts);
				}else{
					// postArray keeps each post at its own index i, while links and videoSource
					// are filled in the order the pictures appear.
					postArray = new JSONObject[postCount];
					int linkCounter = 0;
					links = new String[postCount];
					int videoCounter = 0;
					videoSource = new String[postCount];
					
					
				    for (int i = 0; i < postCount; i++) {
				    	try {
				    			JSONObject post = array.getJSONObject(i);
				            	postArray[i] = post;
				            	// created_time must be present. A missing key throws
				            	// JSONException, and the catch block then adds a no-info line in
				            	// place of the post.
				            	String created = (String) post.get("created_time");
								Date creationDate = Utility.convertCreationDate(created);
								TextView postCreation = new TextView(Aktuelles.this);
								postCreation.setTextColor(Color.BLACK);
								postCreation.setGravity(gravity);
								postCreation.setTextSize(textSizeCreationDate);
				            	String day = Utility.getDayOfWeek(creationDate, Aktuelles.this);
				            	// Reads as the created label, then the weekday from
				            	// Utility.getDayOfWeek, then the locale-formatted date and time.
				            	String creationText = getString(R.string.created) + " " + day + " " + creationDate.toLocaleString();
				            	postCreation.setText(creationText);
				            	
				            	TextView messageView = new TextView(Aktuelles.this);
				            	// The message view gets the post index as its id, but no click
				            	// listener is set on it, so only pictures react to taps.
				            	messageView.setId(i);
				            	messageView.setGravity(gravity);
								messageView.setTextSize(textSize);
								messageView.setFocusable(true);
								messageView.setPadding(8, 0, 8, 8);
								messageView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				            	
				            	// A post without a message adds nothing at all to the list: no
				            	// date line, picture or separator.
				            	if (post.has("message")) {
				            		postList.addView(postCreation);
				            		String message = (String) post.get("message");
				            	
				            		messageView.setText(message);
				            		messageView.setTextColor(textColor);
				                    messageView.setBackgroundDrawable(getResources().getDrawable(
				                            R.drawable.rounded));
				                    

				            		postList.addView(messageView);
				            		if (post.has("picture")) {
				            			ImageView image = new ImageView(Aktuelles.this);
				            			// The picture box is a square of
				            			// SEScreenTool.pixelsToDp(300) on each side, with an 8
				            			// pixel margin.
				            			LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
				            					SEScreenTool.pixelsToDp(300, Aktuelles.this),
				            					SEScreenTool.pixelsToDp(300, Aktuelles.this));
				            							imageparams.setMargins(8, 8, 8, 8);
				            							image.setLayoutParams(imageparams);
				            				    	
				            				    	String url = (String) post.get("picture");
				            				    	
				            					    try {
				            						    // A failed download is only printed to standard
				            						    // error; the image view still goes into the list,
				            						    // with no background.
				            						    Drawable drawable = Utility.LoadImageFromWebOperations(url);
				            							image.setBackgroundDrawable(drawable);
				            							
				            					    } catch (MalformedURLException e) {
				            						    System.err.println(e);
				            					    } catch (IOException e) {
				            						    System.err.println(e);
				            					    }
				            					    image.setScaleType(ImageView.ScaleType.CENTER);
				            					    if (post.has("type")) {
				                		        		String type = post.getString("type");
				                		        		
				                		        		// Video posts need a source and get ids from
				                		        		// postCount upward. Any other type needs a link and
				                		        		// gets ids from 0 upward; linkCounter can reach at
				                		        		// most postCount - 1, so the two ranges never
				                		        		// overlap.
				                		        		if (type.equals("video")) {
								            		        if (post.has("source")) {
								            		        	String source = post.getString("source");
								            		        	// Example with postCount 4: the first video gets id
								            		        	// 4 and videoSource[0], the second gets id 5 and
								            		        	// videoSource[1].
								            		        	image.setId(postCount+videoCounter);
								            		        	videoSource[videoCounter] = source;
								            		        	videoCounter++;
								            		        }
				                		        		}else{
						                		        	if (post.has("link")) {
						            		        			String link = post.getString("link");
							            		        		links[linkCounter] = link;
						            		        			image.setId(linkCounter);
						            		        			linkCounter++;
						                		        	}
				                		        		}
				                	        		// The image is only added when the post has a type,
				                	        		// and clickable when it got a link or video id. A
				                	        		// picture post without a type is not shown.
				                	        		if (image.getId() != View.NO_ID) {
				                	        			image.setOnClickListener(Aktuelles.this);
				                	        		}
				                	        		postList.addView(image);
				            				    }
				            		}	
				            		
				            		// A 2 pixel line in the text color follows each shown post
				            		// except the one at the last index.
				            		if(!(i == postCount-1)){
				            			View hline = new View(Aktuelles.this);
				            			hline.setBackgroundColor(textColor);
				            			hline.setMinimumHeight(2);
				            			postList.addView(hline);
				            		}
				            		
				            	}
				    		} catch (JSONException e) {
				    			// A malformed post adds a plain no-info line and the loop
				    			// continues with the next post, so one bad entry does not stop the
				    			// list.
				    			TextView textView = new TextView(Aktuelles.this);
				    			textView.setTextColor(textColor);
								String noInfo = getString(R.string.noinfo);
				    			textView.setText(noInfo);
								postList.addView(textView);
				        }
				        
				    
				    }
				    
				}
			}
        	
        	return postList;
        }

        @Override
        protected void onPostExecute(LinearLayout result) {
        	// Runs on the UI thread, where the built layout becomes the ScrollView's content.
        	ScrollView postList = (ScrollView)findViewById(R.id.aktuelles);
        	postList.addView(result);
        	if (dialog != null) {
    			dialog.dismiss();
    		}
        	// Releases the orientation lock set at the start of doInBackground.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }
    }
    
    
}

package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

//This class will be instantiated if a RSS-Feed is clicked in the news tab

public class RSSReader extends Activity implements View.OnClickListener {
	
	private String rss, //URL of the RSS-Feed
					links[]; //As the RSS-Feed can have several posts, the links array is used to store all individual URLs
	private int titleSize = 20, //Text size of the header of each individual post
				descriptionSize = 16, //Text size of the text of each individual post
				moreSize = 15, //Size of the more-text that should indicate that the area is clickable
				gravity = Gravity.CENTER; //Gravity for the text inside the output fields 
	private ProgressDialog dialog = null; //ProgressDialog that is shown while a connection to the web is established
	
	@Override
	protected void onPause() {
		//This method is called to disable the Google Analytics screen tracking
		super.onPause();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		//This method is called to enable the Google Analytics screen tracking for the RSSReader
		super.onResume();
		EasyTracker.getInstance(this).activityStart(this);
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		Map<String, String> hitParameters = new HashMap<String,String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "RSS");
		tracker.send(hitParameters);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		//This method is called once the activity is created
		super.onCreate(icicle);
		//A ProgressDialog is shown while a connection to the web is established
		dialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
		setContentView(R.layout.arberlandrss);
		rss = getIntent().getStringExtra("rss"); //Store the URL of the RSS-Feed in the rss variable
		//If there is a network connection available, an AsyncTask is started
		if (Utility.isOnline(this)) {
			new RSSTask().execute(rss);
		}
		else {
			Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}
	
	private NodeList getItemNodes(String arberlandRss) {
		//This method reads the content of the RSS-Feed and returns it in the form of a NodeList
		NodeList list = null;
		try {
			URL url = new URL(arberlandRss); //RSS-Feed as a URL
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); //Needed to create a DocumentBuilder
	        DocumentBuilder db = dbf.newDocumentBuilder(); //Needed to parse the RSS Document
	        //Parsing of the Document is performed inside a try catch block
	        InputStream in = url.openStream();
	        Document doc;
	        try {
	        	doc = db.parse(new InputSource(in));
	        } finally {
	        	in.close();
	        }
			Element root = doc.getDocumentElement();
			root.normalize();
			Node channel = root.getElementsByTagName("channel").item(0);
			list = channel.getChildNodes();
		}
		catch(MalformedURLException e1) {
			System.out.println(e1);
		}
		catch(ParserConfigurationException e) {
			System.out.println(e);
		}
		catch(SAXException e) {
			System.out.println(e);
		}
		catch(IOException e) {
			System.out.println(e);
		}
		return(list);
	}
	
	@Override
	public void onClick(View v) {
		//As the only elements that might be clicked are the "mehr"-buttons, the corresponding
		//posting should be opened in a Browser
		int id = v.getId();
		String link = links[id];
		
		Intent browser = new Intent(this, Browser.class);
		browser.putExtra("URL", link);
		startActivity(browser);
	}
	
	private class RSSTask extends AsyncTask<String, Void, NodeList> {
		//This inner class is used to perform the network connection asynchronously to the main thread
		
		@Override
		protected NodeList doInBackground(String... arg) {
			//Perform the connection to the RSS-Feed
			NodeList list = getItemNodes(arg[0]);
			return(list);
		}
		
		@Override
		protected void onPostExecute(NodeList list) {
			//This method creates the TextViews and other elements that are used to display the posts
			LinearLayout linLay = (LinearLayout) findViewById(R.id.arberland); //LinearLayout that will hold all of the elements
			//If there was no RSS-Feed returned by the previous network connection correctly, this means that there were no posts
			if (list == null) {
				TextView noTV = new TextView(RSSReader.this);
				noTV.setText(getString(R.string.noinfo));
				linLay.addView(noTV);
			}
			else {
				//Get the number of RSS posts, initialize the links array with that length and store only the first post in previousItem
				int listLength = list.getLength(), k = 0;
				links = new String[listLength];
				Node previousItem = list.item(0);
				//Iterate over all nodes
				for (int i = 0; i < listLength; i++) {
					Node currentItem = list.item(i); //Current node is stored in currentItem
					String nodeName = currentItem.getNodeName(); //Name of the current node is stored in nodeName
					if (nodeName.equals("item")) {
						//If the current node/item contains new RSS-Entries, those entries should be examined
						NodeList listItem = currentItem.getChildNodes(); //All children of the current node are stored in listItem
						String category = "", title = "", description = "", link = "", createdTime = ""; //Initialize all of the variables that are to be used to store the content of the posts
						//Iterate over all children of the item
						for (int j = 0; j < listItem.getLength(); j++) {
							String currentNode = listItem.item(j).getNodeName(); //Name of the current child node is stored in currentNode
							String currentNodeValue = listItem.item(j).getTextContent(); //Text content of the current child node is stored in currentNodeValue
							/*
							 * The following "if" cases check for the current node to correspond to either the category, title,
							 * description, link or pubDate of the post
							 */
							if ((currentNode.equals("category")) && (currentNodeValue != null)) {
								category = currentNodeValue;
							}
							if ((currentNode.equals("title")) && (currentNodeValue != null)) {
								title = currentNodeValue;
							}
							if ((currentNode.equals("description")) && (currentNodeValue != null)) {
								description = currentNodeValue;
							}
							if ((currentNode.equals("link")) && (currentNodeValue != null)) {
								link = currentNodeValue;
							}
							if ((currentNode.equals("pubDate")) && (currentNodeValue != null)) {
								createdTime = currentNodeValue;
							}
						}
						//Skip posts whose category contains "CZ"
						if (category.contains("CZ") == false) {
							//The link of the post is stored in the links array (at position k)
							links[k] = link;
							//The incremental index k is needed because the iterator i may contain jumps in the RSS-Feed, but all Views that are added to
							//the LinearLayout should have successive numbers as IDs
							//Textview with the title of the post
							TextView titleTV = new TextView(RSSReader.this);
							titleTV.setId(k);
							titleTV.setGravity(Gravity.LEFT);
							titleTV.setTextColor(Color.BLACK);
							titleTV.setTextSize(titleSize);
							int displayWidth = getWindowManager().getDefaultDisplay().getWidth(); //Get the width of the display, as width of the TextView should be aligned with the screen width
							TableLayout.LayoutParams param = new TableLayout.LayoutParams(new ViewGroup.MarginLayoutParams(displayWidth-100, ViewGroup.LayoutParams.WRAP_CONTENT));
							param.setMargins(0, 10, 0, 0);
							titleTV.setLayoutParams(param);
							titleTV.setBackgroundColor(Color.LTGRAY);
							titleTV.setText(title);
							titleTV.setPadding(8, 0, 8, 8);
							linLay.addView(titleTV);
							//TextView with the description of the post
							TextView descriptionTV = new TextView(RSSReader.this);
							descriptionTV.setId(k);
							descriptionTV.setGravity(Gravity.LEFT);
							descriptionTV.setTextColor(Color.BLACK);
							descriptionTV.setTextSize(descriptionSize);
							descriptionTV.setText(description);
							descriptionTV.setPadding(40, 0, 8, 8);
							linLay.addView(descriptionTV);
							//Textview with the "mehr"-text that denotes that the post is clickable
							TextView moreTV = new TextView(RSSReader.this);
							moreTV.setId(k);
							moreTV.setOnClickListener(RSSReader.this);
							moreTV.setGravity(gravity);
							moreTV.setTextColor(Color.BLACK);
							moreTV.setTextSize(moreSize);
							moreTV.setBackgroundColor(Color.TRANSPARENT);
							moreTV.setText(getString(R.string.mehrButton));
							moreTV.setPadding(8, 10, 8, 10);
							linLay.addView(moreTV);
							//The following block of code will add a View that acts as a white line to separate the items from each other
							if (i != 0) {
								View line = new View(RSSReader.this);
								line.setBackgroundColor(Color.WHITE);
								line.setMinimumHeight(2);
								linLay.addView(line);
							}
							k++;
						}
					}
				}
			}
			//Local ProgressDialog is dismissed as the RSS-Feed has been displayed
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}

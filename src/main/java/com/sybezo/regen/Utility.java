/*
 * Static helpers that check connectivity, download images, turn fixed-layout timestamp strings
 * into Date objects, name weekdays from string resources, and build lists of Point, Cam and Event
 * objects from XML. getPoints reads a pull parser over the network and falls back to a bundled
 * resource. getCams reads only a bundled resource. Both remember the most recent non-container tag
 * name so that each text event lands in the right field. getEvents parses a whole DOM document and
 * hands each EVENT element to generateEvent and fillEventAttributes; generateEvent passes LOCATION
 * and DATE children on to their own fill methods.
 */
package com.sybezo.regen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utility {

	/**
	 * Resource id of the bundled points XML. getPoints uses it only when the remote list could not
	 * be opened or given to the parser.
	 */
	private static int pois = R.xml.pois;
	/**
	 * Resource id of the bundled cams XML, the sole source read by getCams.
	 */
	private static int cams = R.xml.cams;

	// the system property points.url points the app at another POI server
	private static String pointsUrl="https://poi-server.example/pois.xml";
	
	/**
	 * Subtracted by convertDate but not by convertCreationDate; 28,800,000 ms is exactly eight
	 * hours.
	 */
	private static long timeOffsetMs = 28800000;

	/**
	 * Returns true only when an active network exists and is connected or connecting.
	 * getActiveNetworkInfo returns null when there is no default network, which gives false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the URL directly and decodes the stream into a Drawable through PatchInputStream, then
	 * closes the raw stream. URL format errors and I/O errors propagate to the caller.
	 */
	public static Drawable LoadImageFromWebOperations(String url) throws MalformedURLException, IOException
	{
	    InputStream is = new URL(url).openStream();
	    
	    Drawable photo = Drawable.createFromStream(new PatchInputStream(is), "src");
	    is.close();
	    return photo;
	}
	
	/**
	 * Unlike LoadImageFromWebOperations, this opens an HttpURLConnection so a User-agent header
	 * can be sent before connecting. BitmapFactory.decodeStream returns null when the bytes are
	 * not a decodable image, so callers must check for null rather than wait for an exception.
	 */
	public static Bitmap LoadBitmapFromWeb(String url) throws MalformedURLException, IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-agent","Mozilla/4.0");

		connection.connect();
		InputStream input = connection.getInputStream();

		Bitmap bitmapImage = BitmapFactory.decodeStream(input);
		input.close();
		connection.disconnect();
		return bitmapImage;
	}

	/**
	 * Reads digits at fixed offsets: 0-4 year, 5-7 month, 8-10 day, 11-13 hour, 14-16 minute,
	 * 17-19 second. The one-character separators between them are never checked. Non-numeric
	 * fields return null, but a string shorter than 19 characters throws
	 * StringIndexOutOfBoundsException instead.
	 */
	public static Date convertDate(String dateTime) {
		int year, month, day, hour, min, sec;
		try {
			year = Integer.parseInt(dateTime.substring(0, 4));
			month = Integer.parseInt(dateTime.substring(5, 7));
			day = Integer.parseInt(dateTime.substring(8, 10));
			hour = Integer.parseInt(dateTime.substring(11, 13));
			min = Integer.parseInt(dateTime.substring(14, 16));
			sec = Integer.parseInt(dateTime.substring(17, 19));
		} catch (NumberFormatException nfe) {
			System.err.println("NumberFormatException: " + nfe);
			return null;
		}

		Calendar cal = Calendar.getInstance();
		// In non-lenient mode, out-of-range values such as month 13 or day 32 make the time
		// computation throw IllegalArgumentException instead of rolling into the next month or
		// year.
		cal.setLenient(false);

		cal.set(Calendar.ERA, GregorianCalendar.AD);
		cal.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so a parsed month of 1 is stored as 0, January.
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		// Calendar.getInstance starts at the current time, so milliseconds are cleared to keep
		// that leftover fraction out of the result.
		cal.set(Calendar.MILLISECOND, 0);

		// The fields are read in the device's default time zone, and then timeOffsetMs is
		// subtracted. For example, a parsed 12:00:00 returns the instant that is 04:00:00 in that
		// zone.
		return new Date(cal.getTimeInMillis()-timeOffsetMs);
	}
	
	/**
	 * Parses and validates exactly like convertDate, but returns the instant without subtracting
	 * timeOffsetMs.
	 */
	public static Date convertCreationDate(String dateTime) {
		int year, month, day, hour, min, sec;
		try {
			year = Integer.parseInt(dateTime.substring(0, 4));
			month = Integer.parseInt(dateTime.substring(5, 7));
			day = Integer.parseInt(dateTime.substring(8, 10));
			hour = Integer.parseInt(dateTime.substring(11, 13));
			min = Integer.parseInt(dateTime.substring(14, 16));
			sec = Integer.parseInt(dateTime.substring(17, 19));
		} catch (NumberFormatException nfe) {
			System.err.println("NumberFormatException: " + nfe);
			return null;
		}

		Calendar cal = Calendar.getInstance();
		cal.setLenient(false);

		cal.set(Calendar.ERA, GregorianCalendar.AD);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month-1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, 0);

		return new Date(cal.getTimeInMillis());
	}
	
	/**
	 * Maps the deprecated Date.getDay value, 0 for Sunday through 6 for Saturday in the default
	 * time zone, to a localized name from string resources. Any value outside the switch leaves
	 * the empty string.
	 */
	public static String getDayOfWeek(Date date, Context context)
	{
		@SuppressWarnings("deprecation")
		int numberDay = date.getDay();
		String day="";

		switch (numberDay) {
		case 0 : day = context.getString(R.string.sonntag);
		break;
		case 1 : day = context.getString(R.string.montag);
		break;
		case 2 : day = context.getString(R.string.dienstag);
		break;
		case 3 : day = context.getString(R.string.mittwoch);
		break;
		case 4 : day = context.getString(R.string.donnerstag);
		break;
		case 5 : day = context.getString(R.string.freitag);
		break;
		case 6 : day = context.getString(R.string.samstag);
		break;
		case 7 : day = context.getString(R.string.sonntag);
		break;
		}
		return day;
	}
	
	/**
	 * Returns the points in document order, or null if a parser or I/O error occurs while the
	 * events are being read.
	 */
	public static ArrayList<Point> getPoints(String choosenOverlay, Context context)
	{
		// laden becomes 1 only after the stream is open and the parser has its input, so it
		// records whether the remote source is usable.
		int laden=0;
		ArrayList<Point> points = new ArrayList<Point>();
		XmlPullParser xpp = null;
		InputStream in = null;
		try {
			URL url = new URL(System.getProperty("points.url", pointsUrl));
			in = url.openStream();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xpp = factory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream itself.
			xpp.setInput(in,null);


			laden=1;
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}

		// fall back to the bundled points when the online list is unavailable
		if (laden == 0) {
			// Only failures in opening the stream or setting up the parser lead here. An error
			// raised later while reading the remote document returns null and does not retry this
			// resource.
			xpp = context.getResources().getXml(pois);
			System.out.println("nicht gefunden");
		}
		
		try {

			int eventType = xpp.getEventType();
			String aktuellesTag = "";

			Point point = null;

			// A point start tag creates a new Point, any other start tag becomes aktuellesTag, and
			// text is stored into the field named by aktuellesTag. The Point is appended when its
			// closing tag arrives.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equals("point")) {
						point = new Point();
					}else{
						aktuellesTag = xpp.getName();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equals("point")) {
						points.add(point);
					}
					// text after a closing tag belongs to no field
					aktuellesTag = "";
				} else if (eventType == XmlPullParser.TEXT) {
					String text = xpp.getText();

					// For string fields the setter runs only while the current value equals "", so
					// the first text chunk for a tag wins and later chunks or repeated tags are
					// ignored.
					if (aktuellesTag.equals("name")) {
						if (text == null) {
							text = "";
						}
						if (! point.getName().equals(""))
						{
						}
						else {
							point.setName(text);
						} 
					}
					if (aktuellesTag.equals("latitude")) {
						if (text == null) {
							// Missing text parses as 0. Unparseable text is printed and leaves the
							// latitude unchanged; longitude is handled the same way below.
							text = "0";
						}
						try {
						    double lat = Double.parseDouble(text);
							point.setLatitude(lat);
						} catch (NumberFormatException nfe) {
						    System.out.println(nfe);
						}
					}
					if (aktuellesTag.equals("longitude")) {
						if (text == null) {
							text = "0";
						}
						try {
						    double lon = Double.parseDouble(text);
							point.setLongitude(lon);
						} catch (NumberFormatException nfe) {
						    System.out.println(nfe);
						}
					}
					if (aktuellesTag.equals("overlay")) {
						if (text == null) {
							text = "";
						}
						if (! point.getOverlay().equals(""))
						{
						}
						else {
							point.setOverlay(text);
						} 

					}
					if (aktuellesTag.equals("adress")) {
						if (text == null) {
							text = "";
						}
						if (! point.getAdress().equals(""))
						{
						}
						else {
							point.setAdress(text);
						} 
					}
					if (aktuellesTag.equals("camurl")) {
						if (text == null) {
							text = "";
						}
						if (! point.getCamurl().equals(""))
						{
						}
						else {
							point.setCamurl(text);
						} 
					}
					if (aktuellesTag.equals("facebookid")) {
						if (text == null) {
							text = "";
						}
						if (! point.getFacebookid().equals(""))
						{
						}
						else {
							point.setFacebookid(text);
						} 
					}
					if (aktuellesTag.equals("drawable")) {
						if (text == null) {
							text = "";
						}
						if (! point.getDrawable().equals(""))
						{
						}
						else {
							point.setDrawable(text);
						} 
					}
					if (aktuellesTag.equals("infos")) {
						if (text == null) {
							text = "";
						}
						if (! point.getInfos().equals(""))
						{
						}
						else {
							point.setInfos(text);
						} 
					}
					if (aktuellesTag.equals("picture")) {
						if (text == null) {
							text = "";
						}
						if (! point.getPicture().equals(""))
						{
						}
						else {
							point.setPicture(text);
						} 
					}
					
					if (aktuellesTag.equals("marketurl")) {
						if (text == null) {
							text = "";
						}
						if (! point.getMarketurl().equals(""))
						{
						}
						else {
							point.setMarketurl(text);
						} 
					}
					
					if (aktuellesTag.equals("startclass")) {
						if (text == null) {
							text = "";
						}
						if (! point.getStartClass().equals(""))
						{
						}
						else {
							point.setStartClass(text);
						} 
					}
				}
				eventType = xpp.next();
			}
			eventType = xpp.getEventType();

		} catch (XmlPullParserException e) {
			System.err.println("NumberFormatException: " + e);
			return null;
		} catch (IOException e) {
			System.err.println("NumberFormatException: " + e);
			return null;
		} finally {
			try {
				// Closes the network stream whether or not parsing succeeded. It is still null
				// when the bundled resource was used.
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		return points;
	}
	
	/**
	 * Stores each cam's title through setName and its camurl through setAdress. Unlike getPoints,
	 * aktuellesTag is not reset at closing tags and each text event overwrites the field, so the
	 * last text seen under a tag wins.
	 */
	public static ArrayList<Cam> getCams(Context context)
	{
		ArrayList<Cam> camList = new ArrayList<Cam>();
		XmlPullParser xpp = null;
		
		xpp = context.getResources().getXml(cams);

		try {

			int eventType = xpp.getEventType();
			String aktuellesTag = "";

			Cam cam = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equals("cam")) {
						cam = new Cam();
					}else{
						aktuellesTag = xpp.getName();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equals("cam")) {
						camList.add(cam);
					}
				} else if (eventType == XmlPullParser.TEXT) {
					String text = xpp.getText();

					if (aktuellesTag.equals("title")) {
						if (text == null) {
							text = "";
						}
						
						cam.setName(text);
					}
					if (aktuellesTag.equals("camurl")) {
						if (text == null) {
							text = "";
						}
						cam.setAdress(text);
					}
				}
				eventType = xpp.next();
			}
			eventType = xpp.getEventType();

		} catch (XmlPullParserException e) {
			System.err.println("NumberFormatException: " + e);
			return null;
		} catch (IOException e) {
			System.err.println("NumberFormatException: " + e);
			return null;
		}

		return camList;
	}
	
	/**
	 * Returns null for a bad URL, a parser setup error, malformed XML or an I/O failure. Otherwise
	 * it returns one Event per EVENT element, in document order.
	 */
	public static ArrayList<Event> getEvents(String urlString)
	{
		
		ArrayList<Event> eventsList= new ArrayList<Event>();
		
		try 
	    {		
			
			URL url;
			DocumentBuilderFactory dbf;
			DocumentBuilder db;
			Element root;
			Node eventsNode;
			Document doc;
			NodeList tempList;
	
			url=new URL(urlString);
			dbf=DocumentBuilderFactory.newInstance();
			try
			{
				// Turning off external general and parameter entities stops the parser from
				// loading other resources named in the document. A parser that rejects these
				// features keeps its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e)
			{
				// parser does not support these features
			}
			db=dbf.newDocumentBuilder();

			InputStream in = url.openStream();
			// The stream is closed even when parsing throws.
			try {
				doc=db.parse(new InputSource(in));
			} finally {
				in.close();
			}
			root=doc.getDocumentElement();
			root.normalize();
			// The root child at index 1 holds the EVENT elements. Index 0 is skipped, and in
			// indented XML that node is usually whitespace text.
			eventsNode=root.getChildNodes().item(1);
			eventsNode.normalize();
			tempList=eventsNode.getChildNodes();
			for (int i = 0; i < tempList.getLength(); i++) {
				Node tempNode=tempList.item(i);
				tempNode.normalize();

				// Children that are not EVENT elements, such as whitespace text nodes, are
				// skipped.
				if (tempNode.getNodeName().equals("EVENT")) {

					Event event=generateEvent(tempNode);

					fillEventAttributes(event, tempNode);
					eventsList.add(event);
				}
			}
		} 
		catch (MalformedURLException e1) 
		{
			System.out.println(e1);
			eventsList=null;
		} 
		catch (ParserConfigurationException e) 
		{
			System.out.println(e);
			eventsList=null;
		} 
		catch (SAXException e) 
		{
			System.out.println(e);
			eventsList=null;
		} 
		catch (IOException e) 
		{
			System.out.println(e);
			eventsList=null;
		}

	    return eventsList;
	}
	
	/**
	 * Reads the first three attributes by position in the NamedNodeMap, not by name. They go to
	 * setEventID, setEventActiveState and setEventPaydContent in that order.
	 */
	private static void fillEventAttributes(Event event, Node tempNode)
	{
		NamedNodeMap attr = tempNode.getAttributes();

		String id = attr.item(0).getNodeValue();
		String activeState = attr.item(1).getNodeValue();
		String paydContent = attr.item(2).getNodeValue();
		

		event.setEventID(id);
		event.setEventActiveState(activeState);
		event.setEventPaydContent(paydContent);
	}
	
	/**
	 * Builds an Event from the element's direct children, chosen by tag name. Unknown tags are
	 * ignored, and a repeated tag overwrites the earlier value.
	 */
	private static Event generateEvent(Node tempNode)
	{
		Event event=new Event();
		
		NodeList tempList=tempNode.getChildNodes();
		for (int i=0; i<tempList.getLength();i++)
		{
			Node node=tempList.item(i);
			node.normalize();
			String nodeName=node.getNodeName();									
			
			if (nodeName.equals("NAME"))
			{
				event.setEventName(node.getTextContent());
			}
			if (nodeName.equals("SHORTDESCRIPTION"))
			{
				event.setShortDescription(node.getTextContent());
			}
			if (nodeName.equals("DESCRIPTION"))
			{
				String eventDescription=node.getTextContent();
				try
				{
					// The description is used as a format string with "Unicode" as its only
					// argument, so a %s in the text is replaced by that word. If formatting
					// throws, the exception is printed and the unformatted text is kept.
					eventDescription = String.format(eventDescription, "Unicode");
				} catch(Exception e)
				{
					System.out.println(e);
				}
				event.setDescription(eventDescription);
			}
			
			if (nodeName.equals("LOCATION"))
			{
				fillEventLocation(event, node);
			}
			if (nodeName.equals("DATE"))
			{	
				fillEventDate(event, node);
			}
		}
		
		return event;
	}

	private static void fillEventDate(Event event, Node tempNode)
	{
		int length=tempNode.getChildNodes().getLength();
		NodeList tempList=tempNode.getChildNodes();
		
		for (int i=0; i<length;i++)
		{
			Node node=tempList.item(i);
			node.normalize();
			String nodeName=node.getNodeName();									
						
			if (nodeName.equals("STARTDATE"))
			{	
				String startDate=node.getTextContent();
				String[] dateArray=startDate.split("-");
				// Splitting YYYY-MM-DD on hyphens gives year, month, day, which are reassembled in
				// reverse as DD.MM.YYYY.
				startDate=dateArray[2]+"."+dateArray[1]+"."+dateArray[0];
				event.setStartDate(startDate);
			}
			if (nodeName.equals("STARTTIME"))
			{	
				String startTime=node.getTextContent();
				// Keeps the first five characters, so HH:MM:SS becomes HH:MM; ENDTIME below is cut
				// the same way.
				startTime=startTime.substring(0, 5);
				event.setStartTime(startTime);
			}
			if (nodeName.equals("ENDTIME"))
			{
				String endTime=node.getTextContent();
				endTime=endTime.substring(0, 5);
				event.setEndTime(endTime);
			}
		}	
	}
	
	/**
	 * Copies the text of the NAME, ZIP, CITY, COUNTRY and URL children of a LOCATION element onto
	 * the event.
	 */
	private static void fillEventLocation(Event event, Node tempNode)
	{
		int length=tempNode.getChildNodes().getLength();
		NodeList tempList=tempNode.getChildNodes();
		
		for (int i=0; i<length;i++)
		{
			Node node=tempList.item(i);
			node.normalize();
			String nodeName=node.getNodeName();									

			if (nodeName.equals("NAME"))
			{
				event.setLocationName(node.getTextContent());
			}
			if (nodeName.equals("ZIP"))
			{
				event.setZip(node.getTextContent());
			}
			if (nodeName.equals("CITY"))
			{
				event.setCity(node.getTextContent());
			}
			if (nodeName.equals("COUNTRY"))
			{
				event.setCountry(node.getTextContent());
			}
			if (nodeName.equals("URL"))
			{
				event.setUrl(node.getTextContent());
			}
		}
	}
}

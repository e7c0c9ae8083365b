/*
 * Map screen that centers on the device position and places markers. onCreate centers the map on
 * the last known location of the best provider and registers GeoUpdateHandler for GPS fixes, which
 * recenters the map on each fix. If the intent carries extras, populateSingleEvent geocodes the
 * city, stops the GPS updates and shows one event marker. Otherwise a dialog explains the map, and
 * its button opens the options menu. Each category item in the menu clears the overlays and calls
 * populateMultiplePOI, which geocodes points that lack coordinates and adds the matching ones to a
 * MapOverlay.
 */
package com.sybezo.regen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Navigation extends MapActivity {
	
	/**
	 * drawable and itemizedoverlay are replaced on every populate call; the bank item calls
	 * populate twice, so it gets two overlays with different markers.
	 */
	private Drawable drawable;
	private MapOverlay itemizedoverlay;
	private MapView mapView;
	private MapController mc;
	private Bundle extras;
	/**
	 * The GPS listener geo is registered in onCreate and removed in populateSingleEvent and
	 * onDestroy.
	 */
	protected LocationManager locationManager;
	private List<Overlay> mapOverlays;
	/**
	 * Chosen with empty Criteria and enabledOnly set to false, so it may name a disabled provider;
	 * it is used only for the last known location.
	 */
	private String provider;
	/**
	 * Reloaded from Utility.getPoints on each populateMultiplePOI call.
	 */
	ArrayList<Point> pointList;
	protected GeoUpdateHandler geo;
	protected Double[] coordinates_new;

	@Override
 	protected void onPause() {
		super.onPause();
		// Stops the EasyTracker activity tracking that onResume starts.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The GPS updates requested in onCreate end with the map
		locationManager.removeUpdates(geo);
	}
	
	@Override
 	protected void onResume() {
		super.onResume();
    	EasyTracker.getInstance(this).activityStart(this);
    	// Sends one appview hit named "Navigation" on every resume.
    	Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
    	Map<String, String> params = new HashMap<String, String>();
		params.put(Fields.SCREEN_NAME, "Navigation");
		params.put(Fields.HIT_TYPE, "appview");
		tracker.send(params);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.navimenu, menu);
		return true;
	}

	/**
	 * navi_view switches a satellite map to the plain map with traffic and zoom controls, and any
	 * other map to satellite; every category item clears the map and shows only its own category.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.navi_view:
			mapView.invalidate();
			if (mapView.isSatellite()) {
				mapView.setSatellite(false);
				mapView.setTraffic(true);
				mapView.setBuiltInZoomControls(true);
				return super.onOptionsItemSelected(item);
			}
			if (!(mapView.isSatellite())) {
				mapView.setSatellite(true);
			}
			return super.onOptionsItemSelected(item);
		case R.id.navi_gov:
			mapView.invalidate();
			// mapOverlays is taken again after the clear, so the overlay that populateMultiplePOI
			// adds goes into the map's live list.
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("gov", R.drawable.pin_small);
			return true;
		case R.id.navi_med:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("med", R.drawable.pin_small);
			return true;
		case R.id.navi_sight:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("sight", R.drawable.pin_small);
			return true;
		case R.id.navi_eatdrink:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("eatdrink", R.drawable.pin_small);
			return true;
		case R.id.navi_hotel:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("hotel", R.drawable.pin_small);
			return true;
		case R.id.navi_night:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("night", R.drawable.pin_small);
			return true;
		case R.id.navi_camp:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("camp", R.drawable.pin_small);
			return true;
		case R.id.navi_church:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("church", R.drawable.pin_small);
			return true;
		case R.id.navi_bank:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			// Both bank categories are drawn after a single clear, each with its own marker
			// drawable.
			populateMultiplePOI("sparkasse", R.drawable.sparkasse);
			populateMultiplePOI("sparda", R.drawable.sparda);
			return true;
		case R.id.navi_hair:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("hair", R.drawable.pin_small);
			return true;
		case R.id.navi_dress:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("dress", R.drawable.pin_small);
			return true;
		case R.id.navi_car:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("car", R.drawable.pin_small);
			return true;
		case R.id.navi_misc:
			mapView.invalidate();
			mapView.getOverlays().clear();
			mapOverlays = mapView.getOverlays();
			populateMultiplePOI("misc", R.drawable.pin_small);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** MapView erstellen **/
		setContentView(R.layout.navigation);
		mapView = (MapView) findViewById(R.id.mapview);
		mc = mapView.getController();

		/** Navigation zum angegeben Standpunkt **/
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// The provider is used only for the first centering; later fixes come from GPS through
		// geo.
		provider = locationManager.getBestProvider(criteria, false);

		/** GPS Positionsbestimmung auf aktuelle Position * */
		geo = new GeoUpdateHandler();
		try {
			Location pt = locationManager
					.getLastKnownLocation(provider);
			System.out.println(pt);
			if (pt != null) {
				// GeoPoint takes microdegrees, and the cast truncates: a latitude of 49.1234567
				// becomes 49123456.
				int templat = (int) (pt.getLatitude() * 1E6);
				int templong = (int) (pt.getLongitude() * 1E6);
				GeoPoint tempPoint = new GeoPoint(templat, templong);
				mc.setZoom(16);
				mc.animateTo(tempPoint);
			} else {
				Toast.makeText(this, "Keine Position gefunden",
						Toast.LENGTH_LONG).show();
			}
		} catch (IllegalArgumentException e) {
			Toast.makeText(this, "Keine Position gefunden",
					Toast.LENGTH_LONG).show();
		}
		
		// A minimum time and distance of 0 deliver every GPS fix to geo.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 0, geo);
		extras = getIntent().getExtras();
		// Extras mean the screen was opened for one event; otherwise it starts in browse mode.
		if (extras != null) {
			populateSingleEvent();
			Toast.makeText(this, extras.getString("city"), Toast.LENGTH_LONG).show();
		}
		else {	
			// The dialog cannot be cancelled, so it closes only through Ok, which opens the
			// options menu.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Ihre Kartenansicht wird auf Ihre Position zentriert. Sie können jetzt zoomen und mit dem Options-Button Ihre Points-Of-Interest auswählen.\n"+
			"In dieser Version wurden weitere Branchen, sowie Ärzte und Apotheken in den \"Interessante Punkte\" freigeschaltet. Sie können sich jederzeit ohne regelmäßige Kosten eintragen lassen:\n"+
			"www.anbieter.example")
					.setCancelable(false)
					.setPositiveButton("Ok!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									openMenu();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Recenters the map at zoom 15 on every fix; the provider and status callbacks do nothing.
	 */
	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			int lat = (int) (location.getLatitude() * 1E6);
			int lng = (int) (location.getLongitude() * 1E6);
			GeoPoint point = new GeoPoint(lat, lng);
			mapView.setBuiltInZoomControls(true);
			mc.setZoom(15);
			mc.animateTo(point);
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/**
	 * MapActivity requires this; false because no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void openMenu() {
		openOptionsMenu();
	}

	/**
	 * Adds one overlay holding every point whose overlay string contains POIName, each drawn with
	 * the drawable resource DrawableR.
	 */
	public void populateMultiplePOI(String POIName, int DrawableR) {
		// Ressource auswählen
		drawable = getResources().getDrawable(DrawableR);

		// ItemizedOverlay erstellen
		itemizedoverlay = new MapOverlay(drawable, this);		
		
		// The point list is fetched again on every call.
		pointList = Utility.getPoints(null, this);			
		
		for (int i = 0; i < pointList.size(); i++) {

		       Point point = pointList.get(i);
		       // If either coordinate is exactly 0, the address is geocoded. If geocoding fails,
		       // the point keeps its old values and gets no marker.
		       if (point.getLongitude() == 0 || point.getLatitude() == 0){
		    	   point = setEmptyLatLng(point);
		       }

				// This is a substring match, so one point can appear in several categories. A point
				// that still has no coordinates is left out.
				if (point.getOverlay().contains(POIName) && point.getLongitude() != 0 && point.getLatitude() != 0) {

					GeoPoint p = new GeoPoint((int) (point.getLatitude() * 1E6), (int) (point.getLongitude() * 1E6));
					String name = point.getName();
					String descript = point.getAdress();

					// Adresse und Punktname als OverlayItem formatieren und hinzufügen
					SmartItem overlayitem = new SmartItem(p, name, descript, point);
					itemizedoverlay.addOverlay(overlayitem);
				}
		}
		// The overlay is added even when no point matched.
		mapOverlays.add(itemizedoverlay);
	}
	
	/**
	 * Shows one event marker, built from the intent extras, at the geocoded city.
	 */
	private void populateSingleEvent() {
		mapView.invalidate();
		mapView.getOverlays().clear();
		mapOverlays = mapView.getOverlays();
		// Ressource auswählen
		drawable = getResources().getDrawable(R.drawable.pin_small);

		// ItemizedOverlay erstellen
		itemizedoverlay = new MapOverlay(drawable, this);
		List<Address> address = null;
		// Stops GPS updates so a new fix cannot move the map away from the event.
		locationManager.removeUpdates(geo);
		String locationname = "";
		String shortdesc = "";
		String desc = "";
		String url = "";
		// Missing extras fall back to empty strings, and a missing city falls back to "Regen".
		String city = extras.getString("city") != null ? extras.getString("city") : "Regen";
		String event = extras.getString("event") != null ? extras.getString("event") : "";
		String zip = extras.getString("zip") != null ? extras.getString("zip") : "";
		locationname = extras.getString("locationname") != null ? extras.getString("locationname") : "";
		shortdesc = extras.getString("shortdesc") != null ? extras.getString("shortdesc") : "";
		desc = extras.getString("desc") != null ? extras.getString("desc") : "";
		url = extras.getString("url") != null ? extras.getString("url") : "";
		// The geocoding query is built from the city alone.
		String query = "";
		if (city != "") query = query.concat(city); 
		
		// Adresse in Koordinaten umrechnen
		Geocoder geocoder = new Geocoder(getApplicationContext());
		try {
			// Asks for at most one match; an IOException leaves address null.
			address = geocoder.getFromLocationName(query, 1);
			} catch (IOException e) {
			e.printStackTrace();
			}
			// Without a match the map shows no marker
			if (address == null || address.isEmpty()) {
				Toast.makeText(this, "Keine Position gefunden", Toast.LENGTH_LONG).show();
				return;
			}
			Address location = address.get(0);

		Point point = new Point(locationname,location.getLatitude(),location.getLongitude(),"",city,url,"","",desc);
					
			GeoPoint p = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
						
			// Moves the map to the event without changing the zoom.
			mc.animateTo(p);
			
			// Adresse und Punktname als OverlayItem formatieren und hinzufügen
			SmartItem overlayitem = new SmartItem(p, locationname, shortdesc, point);
			itemizedoverlay.addOverlay(overlayitem);

		mapOverlays.add(itemizedoverlay);
	}

	/**
	 * Geocodes the point's address and writes the first match into the same object, then returns
	 * it. Any failure leaves the point unchanged: a null result after an IOException, an empty
	 * list or an error while setting the values.
	 */
	private Point setEmptyLatLng(Point point) {
		
		List<Address> addresses = null;
		Geocoder geocoder = new Geocoder(getApplicationContext());
		try {
			addresses = geocoder.getFromLocationName(point.getAdress(), 1);
			} catch (IOException e) {
			e.printStackTrace();
	}
	try{
			Address location = addresses.get(0);
			point.setLatitude(location.getLatitude());
			point.setLongitude(location.getLongitude());
		}catch (Exception e){}
			
		return point;
		
	}
	

}

/*
 * Exercises the map screen, its marker dialogs and the Information screen. A fixed last known
 * location is set before each test so that the map centers on known coordinates. markers and
 * marker read the overlays back, as titles or as the SmartItem with a given title. tap and press
 * act for the user: tap sends a marker's point to the first overlay and checks the dialog title,
 * and press clicks a dialog button and idles. Menu item ids pick a category, and the results are
 * compared with online POI data, geocoder answers and the bundled list.
 */
package com.sybezo.regen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends RegenTestCase {

	@Before
	public void lastKnownLocation() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.97);
		here.setLongitude(13.13);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
	}

	private static MapView map(Navigation navigation) {
		return (MapView) navigation.findViewById(R.id.mapview);
	}

	/** The markers that each overlay of the map shows, by title. */
	private static List<List<String>> markers(Navigation navigation) {
		List<List<String>> overlays = new ArrayList<List<String>>();
		for (Overlay overlay : map(navigation).getOverlays()) {
			// Every overlay is taken to be a MapOverlay; any other type throws ClassCastException
			// here.
			MapOverlay items = (MapOverlay) overlay;
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < items.size(); i++) {
				titles.add(items.getItem(i).getTitle());
			}
			overlays.add(titles);
		}
		return overlays;
	}

	/**
	 * Returns the first item with that title across all overlays, or null. Callers dereference the
	 * result, so a missing title fails with a NullPointerException.
	 */
	private static SmartItem marker(Navigation navigation, String title) {
		for (Overlay overlay : map(navigation).getOverlays()) {
			for (int i = 0; i < ((MapOverlay) overlay).size(); i++) {
				SmartItem item = (SmartItem) ((MapOverlay) overlay).getItem(i);
				if (item.getTitle().equals(title)) {
					return item;
				}
			}
		}
		return null;
	}

	@Test
	public void categoriesShowTheirMarkersOnlineAndFromTheBundledList() {
		Navigation navigation = start(Navigation.class, null);
		MapView map = map(navigation);
		assertEquals(48970000, map.getMapCenter().getLatitudeE6());
		assertEquals(16, map.getZoomLevel());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_misc));
		// Each marker group is its own overlay: misc gives one overlay with two markers, and bank
		// gives two overlays with one marker each.
		assertEquals(Arrays.asList(Arrays.asList("Tourist-Information", "Bahnhof Regen")), markers(navigation));
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_bank));
		assertEquals(Arrays.asList(Arrays.asList("Sparkasse Regen"), Arrays.asList("Sparda-Bank Regen")),
				markers(navigation));
		// no coordinates: the geocoder places the address
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_gov));
		// 49016700 and 13233300 are 49.0167 and 13.2333 in degrees, the geocoder's answer for
		// Zwiesel.
		GeoPoint zwiesel = marker(navigation, "Rathaus Zwiesel").getPoint();
		assertEquals(Arrays.asList(49016700, 13233300), Arrays.asList(zwiesel.getLatitudeE6(), zwiesel.getLongitudeE6()));

		// the POI server can't be reached: the bundled list
		System.setProperty("http.proxyPort", "1");
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_misc));
		// Port 1 makes HTTP requests through the proxy fail. The setting is restored before the
		// assertion so that the following selections reach the test server again.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// The bundled list holds only one misc marker, so a single title shows that the fallback
		// was used.
		assertEquals(Arrays.asList(Arrays.asList("Tourist-Information")), markers(navigation));

		// The first press turns satellite on; the second turns it off and traffic on.
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_view));
		assertTrue(map.isSatellite());
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_view));
		assertFalse(map.isSatellite());
		assertTrue(map.isTraffic());
	}

	private static AlertDialog tap(Navigation navigation, String title) {
		SmartItem item = marker(navigation, title);
		// The tap goes to overlay 0 with the marker's point, and the title check confirms that the
		// resulting dialog belongs to that marker.
		map(navigation).getOverlays().get(0).onTap(item.getPoint(), map(navigation));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// idle lets whatever the click posts run before the caller checks started intents or
		// toasts.
		idle();
	}

	@Test
	public void markerDialogOpensInformationAppMarketOrNavi() {
		Navigation navigation = start(Navigation.class, null);
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_bank));
		// The positive button opens Information, and its picture and infos extras come from the
		// marker's data.
		press(tap(navigation, "Sparkasse Regen"), AlertDialog.BUTTON_POSITIVE);
		Intent info = nextStarted(navigation);
		assertEquals(Information.class.getName(), info.getComponent().getClassName());
		assertEquals("spk_regen", info.getStringExtra("picture"));
		assertEquals("Geldautomat rund um die Uhr", info.getStringExtra("infos"));

		press(tap(navigation, "Sparkasse Regen"), AlertDialog.BUTTON_NEUTRAL);
		// The neutral button starts a google.navigation intent whose ll part holds the marker's
		// latitude and longitude in degrees.
		assertEquals("google.navigation:ll=48.9708,13.1275", nextStarted(navigation).getDataString());

		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_sight));
		press(tap(navigation, "Burgruine Weißenstein"), AlertDialog.BUTTON_POSITIVE);
		Intent app = nextStarted(navigation);
		assertEquals(Pictures.class.getName(), app.getComponent().getClassName());
		// This sight's positive button opens the Pictures screen with a page id instead of
		// Information.
		assertEquals("182826153259", app.getStringExtra("facebookid"));

		// an app that is not installed: its market page, else a toast
		shadowOf(navigation.getApplication()).checkActivities(true);
		navigation.onOptionsItemSelected(new RoboMenuItem(R.id.navi_misc));
		press(tap(navigation, "Tourist-Information"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(navigation.getString(R.string.nomarket), ShadowToast.getTextOfLatestToast());
		// Registering a resolver for exactly this market URI makes it startable while
		// checkActivities stays on; the URI names the missing app's package.
		Intent market = new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("market://details?id=com.example.nichtinstalliert"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "com.example.store.Details";
		shadowOf(navigation.getPackageManager()).addResolveInfoForIntent(market, store);
		press(tap(navigation, "Tourist-Information"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(market.getDataString(), nextStarted(navigation).getDataString());

		// no navigation app: a toast
		press(tap(navigation, "Tourist-Information"), AlertDialog.BUTTON_NEUTRAL);
		// checkActivities is still on and nothing resolves the navigation intent, so nothing
		// starts.
		assertNull(nextStarted(navigation));
		assertEquals("Keine Navigations-App installiert", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void informationShowsTitlePictureAndText() {
		Information info = start(Information.class, new Intent().putExtra("title", "Sparkasse Regen")
				.putExtra("picture", "spk_regen").putExtra("infos", "Geldautomat"));
		assertEquals("Sparkasse Regen", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertEquals("Geldautomat", ((TextView) info.findViewById(R.id.informationtext)).getText().toString());
		ImageView picture = (ImageView) info.findViewById(R.id.informationgfx);
		// The picture extra names a drawable resource that is looked up by name; the blank name
		// below falls back to nopic.
		assertEquals(info.getResources().getIdentifier("spk_regen", "drawable", info.getPackageName()),
				shadowOf(picture.getDrawable()).getCreatedFromResId());
		info = start(Information.class, new Intent().putExtra("title", "Musikbar").putExtra("picture", " "));
		picture = (ImageView) info.findViewById(R.id.informationgfx);
		assertEquals(R.drawable.nopic, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eventExtrasShowOneMarkerAtTheGeocodedCity() {
		Navigation navigation = start(Navigation.class, new Intent().putExtra("city", "Zwiesel")
				.putExtra("locationname", "Kurhaus").putExtra("shortdesc", "Faschingsball"));
		// The event extras replace the category markers with one marker titled with the location
		// name, and the map centers on the geocoded city; the toast shows the city.
		assertEquals(Arrays.asList(Arrays.asList("Kurhaus")), markers(navigation));
		assertEquals(49016700, map(navigation).getMapCenter().getLatitudeE6());
		assertEquals("Zwiesel", ShadowToast.getTextOfLatestToast());

		// a city that the geocoder does not know: no marker
		navigation = start(Navigation.class, new Intent().putExtra("city", "Atlantis").putExtra("locationname", "Kurhaus"));
		// An unknown city leaves the map with no overlays at all.
		assertEquals(Arrays.asList(), markers(navigation));
		assertTrue(ShadowToast.showedToast("Keine Position gefunden"));
	}

	@Test
	public void mapStopsTheGpsUpdatesWhenItCloses() {
		// setup takes the activity through create, start and resume, which registers exactly one
		// location listener; pause, stop and destroy must remove it again.
		ActivityController<Navigation> navigation = Robolectric.buildActivity(Navigation.class).setup();
		LocationManager lm = (LocationManager) navigation.get().getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		navigation.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}
}

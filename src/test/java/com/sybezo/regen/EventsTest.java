/*
 * Serves a two-event XML feed from a local test server and checks the events screen and
 * Utility.getEvents against it. The feed is written once before all tests, with dates computed
 * from the current day. The expected list entries and dialog texts are therefore rebuilt from the
 * same today and nextMonth strings through german. The screen test walks the period spinner, then
 * the detail dialog and its map intent. The other two tests call getEvents directly, once with a
 * date range covering both events and once with inputs that yield null.
 */
package com.sybezo.regen;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EventsTest extends RegenTestCase {
	private static WebServer events;
	private static String today;
	private static String nextMonth;

	/** Events today and on the 15th of next month, none tomorrow. */
	@BeforeClass
	public static void startEventsServer() throws Exception {
		// ISO dates, the form the feed's STARTDATE holds; german rewrites them later for the
		// displayed form.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		today = iso.format(day.getTime());
		// Moving to the 15th before adding a month keeps the date inside next month: from the
		// 31st, adding a month alone clamps to the next month's last day. The 15th of next month
		// is also never tomorrow, so tomorrow stays empty.
		day.set(Calendar.DAY_OF_MONTH, 15);
		day.add(Calendar.MONTH, 1);
		nextMonth = iso.format(day.getTime());
		// The subdirectory is named like the host in the request URLs below, and the server is
		// given its parent directory.
		File data = Files.createTempDirectory("events").toFile();
		new File(data, "events.example").mkdir();
		// Encoded as UTF-8 because the event names contain letters such as ß.
		Files.write(new File(data, "events.example/events.xml").toPath(), ("<?xml version=\"1.0\"?>\n<EVENTDATA>\n <EVENTS>\n"
				+ event("1", "Eisstockschießen", "Eisplatz", "Bodenmais", today)
				+ event("2", "Faschingsball", "Kurhaus", "Zwiesel", nextMonth) + " </EVENTS>\n</EVENTDATA>\n")
				.getBytes("UTF-8"));
		events = new WebServer(data).start();
	}

	private static String event(String id, String name, String location, String city, String date) {
		return "  <EVENT ID=\"" + id + "\" ISACTIVE=\"1\" PAIDCONTENT=\"0\">\n   <NAME>" + name
				+ "</NAME>\n   <SHORTDESCRIPTION>Kurz</SHORTDESCRIPTION>\n   <DESCRIPTION>Alle sind eingeladen.</DESCRIPTION>\n"
				+ "   <LOCATION>\n    <NAME>" + location + "</NAME>\n    <ZIP>94249</ZIP>\n    <CITY>" + city
				+ "</CITY>\n    <COUNTRY>DE</COUNTRY>\n    <URL>http://www.example.org/" + id + "</URL>\n   </LOCATION>\n"
				+ "   <DATE>\n    <STARTDATE>" + date + "</STARTDATE>\n    <STARTTIME>19:30:00</STARTTIME>\n"
				+ "    <ENDTIME>23:00:00</ENDTIME>\n   </DATE>\n  </EVENT>\n";
	}

	@AfterClass
	public static void stopEventsServer() {
		events.stop();
	}

	/**
	 * Reorders yyyy-MM-dd into dd.MM.yyyy by splitting on the hyphens, the form that the screen
	 * and getStartDate report; the input must have exactly three parts.
	 */
	private static String german(String iso) {
		String[] parts = iso.split("-");
		return parts[2] + "." + parts[1] + "." + parts[0];
	}

	@Test
	public void eachPeriodListsItsEventsAndTheDialogOpensTheMap() {
		// At first only today's event is listed, as one entry whose text joins the name, the date
		// with start time, and the location by newlines.
		Events screen = start(Events.class, null);
		assertEquals(Arrays.asList("Eisstockschießen\n" + german(today) + ", 19:30\nEisplatz"),
				texts(screen.findViewById(R.id.events)));
		Spinner periods = (Spinner) screen.findViewById(R.id.eventspinner);
		List<String> shown = new ArrayList<String>();
		// Spinner positions 1 to 5; idle lets each reload finish before the first line of the
		// first entry is read. Position 1 finds nothing, matching the empty tomorrow in the feed,
		// and position 5 lists the next-month event first.
		for (int period = 1; period < 6; period++) {
			periods.setSelection(period);
			idle();
			shown.add(texts(screen.findViewById(R.id.events)).get(0).split("\n")[0]);
		}
		assertEquals(Arrays.asList(screen.getString(R.string.noevent), "Eisstockschießen", "Eisstockschießen",
				"Eisstockschießen", "Faschingsball"), shown);

		// The view with id 0 is the first entry of the last selected period, the next-month event,
		// and clicking it opens its detail dialog.
		screen.findViewById(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Faschingsball", ((TextView) dialog.findViewById(R.id.eventdialogtitle)).getText().toString());
		assertEquals(german(nextMonth) + " 19:30",
				((TextView) dialog.findViewById(R.id.eventdialogstarttime)).getText().toString());
		assertEquals("23:00", ((TextView) dialog.findViewById(R.id.eventdialogendtime)).getText().toString());
		// The map button hands the city, location name and event name to Navigation as extras.
		dialog.findViewById(R.id.eventmap_button).performClick();
		Intent map = nextStarted(screen);
		assertEquals(Navigation.class.getName(), map.getComponent().getClassName());
		assertEquals("Zwiesel", map.getStringExtra("city"));
		assertEquals("Kurhaus", map.getStringExtra("locationname"));
		assertEquals("Faschingsball", map.getStringExtra("event"));
	}

	@Test
	public void getEventsReadsTheEventsElementsAndTheirFields() {
		// The from and to parameters span every date the feed could hold, so both events come back
		// and index 1 is the second in document order.
		List<Event> list = Utility.getEvents("http://events.example/events.xml?from=2000-01-01&to=2100-01-01");
		assertEquals(2, list.size());
		Event event = list.get(1);
		// Comparing all fields as one list reports every mismatch at once.
		assertEquals(Arrays.asList("Faschingsball", "Kurz", "Alle sind eingeladen.", "Kurhaus", "94249", "Zwiesel",
				"http://www.example.org/2", german(nextMonth), "19:30", "23:00"),
				Arrays.asList(event.getEventName(), event.getShortDescription(), event.getDescription(),
						event.getLocationName(), event.getZip(), event.getCity(), event.getUrl(),
						event.getStartDate(), event.getStartTime(), event.getEndTime()));
	}

	@Test
	public void getEventsAnswersNullWhenTheListCannotBeRead() {
		// The same file without date parameters, a missing file on another host and a string that
		// is no URL each give null.
		assertNull(Utility.getEvents("http://events.example/events.xml"));
		assertNull(Utility.getEvents("http://news.example/rss/fehlt.xml"));
		assertNull(Utility.getEvents("kein-url"));
	}
}

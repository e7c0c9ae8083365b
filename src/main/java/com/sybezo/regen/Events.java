/*
 * Lists the events of a chosen period. Each spinner selection builds a from/to URL with
 * getPeriodUrl, and EventsTask fetches it through Utility.getEvents off the main thread.
 * onPostExecute then rebuilds the list with one TextView per event, whose view id is its index in
 * events. Tapping an entry opens a dialog for that event, and its map button starts Navigation
 * with the event's place and texts. Offline the screen only shows a toast.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Events tab (Veranstaltungen): a spinner of periods; the events of the chosen period are loaded
 * in the background and listed. Tapping an event shows its dialog, whose map button opens
 * Navigation on the event.
 */
public class Events extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	// Here you can change the events URL to the one you use; the period is appended as from and to
	private String eventsUrl = "http://events.example/events.xml";
	/**
	 * Spinner positions index this array, and getPeriodUrl switches on the entry at that position,
	 * so reordering entries moves labels and periods together. Today has no case, so from and to
	 * both stay at the current day.
	 */
	private int[] periods = { R.string.today, R.string.tomorrow, R.string.curweek, R.string.curmonth,
			R.string.days14, R.string.nxtmonth };
	/**
	 * Each finished load replaces this list; onClick indexes it by the tapped view's id, which
	 * stays valid because the views are rebuilt in the same step.
	 */
	private ArrayList<Event> events;
	private ProgressDialog progressDialog = null;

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
		setContentView(R.layout.events);
		// Offline the spinner gets no adapter or listener, so this screen never starts a load.
		if (Utility.isOnline(this)) {
			ArrayList<String> categories = new ArrayList<String>();
			for (int period : periods) {
				categories.add(getString(period));
			}
			Spinner spinner = (Spinner) findViewById(R.id.eventspinner);
			spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinneritem, categories));
			// The spinner reports its first selection itself, which loads today's events.
			spinner.setOnItemSelectedListener(this);
		} else {
			Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
		}
	}

	/** The events URL for the period at the spinner's position, from and to as yyyy-mm-dd. */
	String getPeriodUrl(int position, Calendar today) {
		// The clones leave the caller's Calendar untouched and let from and to move independently.
		Calendar from = (Calendar) today.clone();
		Calendar to = (Calendar) today.clone();
		switch (periods[position]) {
		case R.string.tomorrow:
			from.add(Calendar.DAY_OF_MONTH, 1);
			to.add(Calendar.DAY_OF_MONTH, 1);
			break;
		// Example: from a Wednesday, to advances three days to Sunday. On a Sunday the loop does
		// not run and the period is that single day.
		case R.string.curweek:
			// The week ends on Sunday
			while (to.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				to.add(Calendar.DAY_OF_MONTH, 1);
			}
			break;
		case R.string.curmonth:
			// to becomes the last day of the current month, e.g. the 30th in a 30-day month, while
			// from stays today.
			to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
			break;
		case R.string.days14:
			// Adding 13 days spans 14 days counting today, e.g. the 1st through the 14th.
			to.add(Calendar.DAY_OF_MONTH, 13);
			break;
		case R.string.nxtmonth:
			// Setting day 1 before adding the month stops a day like the 31st from being clamped
			// into a shorter month. to then becomes that next month's last day.
			from.set(Calendar.DAY_OF_MONTH, 1);
			from.add(Calendar.MONTH, 1);
			to = (Calendar) from.clone();
			to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
			break;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
		return eventsUrl + "?from=" + format.format(from.getTime()) + "&to=" + format.format(to.getTime());
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Every selection shows a progress dialog that onPostExecute dismisses, including the
		// first one, which the spinner reports by itself.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
		new EventsTask().execute(getPeriodUrl(position, Calendar.getInstance()));
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** The view id of a listed event is its index in events. */
	public void onClick(View v) {
		// The id was set to the event's index in onPostExecute, so the tap picks the matching
		// event.
		final Event event = events.get(v.getId());
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.eventdialog);
		dialog.setTitle(event.getEventName());
		((TextView) dialog.findViewById(R.id.eventdialogtitle)).setText(event.getEventName());
		((TextView) dialog.findViewById(R.id.eventdialogstarttime)).setText(event.getStartDate() + " "
				+ event.getStartTime());
		((TextView) dialog.findViewById(R.id.eventdialogendtime)).setText(event.getEndTime());
		((TextView) dialog.findViewById(R.id.eventdialogdescription)).setText(event.getDescription());
		dialog.findViewById(R.id.eventmap_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				Intent map = new Intent(Events.this, Navigation.class);
				map.putExtra("city", event.getCity());
				map.putExtra("event", event.getEventName());
				map.putExtra("zip", event.getZip());
				map.putExtra("locationname", event.getLocationName());
				map.putExtra("shortdesc", event.getShortDescription());
				map.putExtra("desc", event.getDescription());
				map.putExtra("url", event.getUrl());
				startActivity(map);
			}
		});
		dialog.show();
	}

	private class EventsTask extends AsyncTask<String, Void, ArrayList<Event>> {
		@Override
		protected ArrayList<Event> doInBackground(String... url) {
			// This runs off the main thread. onPostExecute tells a null result apart from an empty
			// list.
			return Utility.getEvents(url[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Event> result) {
			events = result;
			LinearLayout list = (LinearLayout) findViewById(R.id.events);
			list.removeAllViews();
			if (result == null || result.isEmpty()) {
				TextView text = new TextView(Events.this);
				// A null result shows the noinfo text and an empty list shows the noevent text; in
				// both cases the loop below adds nothing.
				text.setText(getString(result == null ? R.string.noinfo : R.string.noevent));
				list.addView(text);
			}
			for (int i = 0; result != null && i < result.size(); i++) {
				Event event = result.get(i);
				TextView text = new TextView(Events.this);
				// The index doubles as the view id, and onClick relies on this mapping.
				text.setId(i);
				text.setPadding(8, 10, 8, 10);
				text.setText(event.getEventName() + "\n" + event.getStartDate() + ", " + event.getStartTime() + "\n"
						+ event.getLocationName());
				text.setOnClickListener(Events.this);
				list.addView(text);
			}
			progressDialog.dismiss();
		}
	}
}

/*
 * Shows one photo album as a paged grid of thumbnails. onCreate reads the album id from the "id"
 * extra and, unless it is "0", runs AlbumTask to fetch the album through FacebookClass. Its result
 * sets the title and fills a page spinner whose page count depends on how many thumbnails fit on
 * the screen. Choosing a page runs FotoTask, which fetches that page's photos and hands them to an
 * ImageAdapter for the grid, and a tapped thumbnail opens Foto. The dialog field covers the album
 * load, and progressDialog covers each page load.
 */
package com.sybezo.regen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.sybezo.regen.tools.SEScreenTool;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Photos of the current page, written by FotoTask.doInBackground and read in its
	 * onPostExecute.
	 */
	private JSONArray photos;
	private ImageAdapter imageAdapter;
	private FacebookClass facebook;
	/**
	 * Given to ImageAdapter and replaced by the adapter's array after each page load; it is passed
	 * whole to Foto on a tap.
	 */
	private String[] photoArray;
	private int textSize = 20;
	private ProgressDialog progressDialog = null;
	private String albumid;
	private ProgressDialog dialog = null;
	/**
	 * Thumbnail edge before the pixelsToDp conversion; it also decides how many thumbnails fit on
	 * one page.
	 */
	private int thumbSize = 300;
	/**
	 * Vertical offset passed to SEScreenTool's grid calculations, 0 here.
	 */
	private int offsetY = 0;
	 
	@Override
    protected void onPause() {
       super.onPause();
       EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	EasyTracker.getInstance(this).activityStart(this);
  
		Tracker googleTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		Map<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Album");
		googleTracker.send(hitParameters);
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
        setContentView(R.layout.album);
        albumid = getIntent().getStringExtra("id");
        // An id of "0" is treated as an album with no photos: no request is made and the dialog is
        // closed at once.
        if (albumid.equals("0")) {
        	Toast.makeText(this, getString(R.string.nophotos), Toast.LENGTH_LONG).show();
        	dialog.dismiss();
        } else {
			facebook = new FacebookClass();
			// The album is read in the background; AlbumTask then sets up the pages.
			new AlbumTask().execute(albumid);
        }
    }
	
	
	private void addSpinner(int numberFotos) {
		// limit is the number of thumbnails that fit on one screen grid, and it is also the page
		// size FotoTask asks for.
		int limit = SEScreenTool.getNumberViewsAsGridOnScreen(this, thumbSize, thumbSize, 0, offsetY);
		int numberPages = 0;
		
		// Rounds up: 25 photos with limit 12 give 25 / 12 + 1 = 3 pages, while 24 photos give
		// exactly 2.
		if (numberFotos % limit != 0){
			numberPages = numberFotos / limit + 1;
		} else {
			numberPages = numberFotos / limit;
		}
		// An empty album has no page to select, which would close the dialog from onCreate.
		if (numberPages == 0) {
			Toast.makeText(this, getString(R.string.nophotos), Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
		
		List<String> categories = new ArrayList<String>();
		// Labels start at 1, but the spinner index passed to onItemSelected starts at 0 and goes
		// to FotoTask unchanged.
		for (int i = 1; i < numberPages + 1; i++) {
    		String text = getString(R.string.page) + " " + i;
    		categories.add(text);
    	}

        // Creating adapter for spinner
        Spinner spinner = (Spinner)findViewById(R.id.albumspinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinneritem, categories);
        // attaching data adapter to spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
	}


    public void onClick(View v) {
        // The tapped view's id goes to Foto as "ID", along with the current page's photoArray
        // under "FOTOS".
        int id = v.getId();
        Intent foto = new Intent(this, Foto.class);
		foto.putExtra("ID", id);
		foto.putExtra("FOTOS", photoArray);
	    startActivity(foto);
    }
    
    private void addPhotosToView(JSONArray photos, GridView fotoscontainer) throws JSONException, MalformedURLException, IOException {
    	// A new array of the page's size is given to the adapter; afterwards photoArray is
    	// whatever array the adapter reports.
    	photoArray = new String[photos.length()];
    	
    	if (imageAdapter != null) {
    		imageAdapter.setPhotoArray(photoArray);
        	fotoscontainer.setAdapter(imageAdapter);
        	photoArray = imageAdapter.getPhotoArray();
    	}
    }

	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
		try {
			// Selecting a page closes the album-loading dialog if it is still up and opens a
			// separate dialog, which FotoTask closes.
			if (dialog != null) {
				dialog.dismiss();
			}
			progressDialog = ProgressDialog.show(this, "", getString(R.string.progressdialog), true);
			new FotoTask().execute(index);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	private class AlbumTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs in the background; a null album is handled in onPostExecute with the no-photos
			// toast.
			return facebook.getAlbum(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject album) {
			try {
				if (album == null) {
					Toast.makeText(Album.this, getString(R.string.nophotos), Toast.LENGTH_LONG).show();
					dialog.dismiss();
				} else {
					// A count that is not numeric throws NumberFormatException. The catch below
					// shows the internet error toast.
					String count = album.getString("count");
					int numberFotos = Integer.parseInt(count);
					String albumName = album.getString("name");
					setTitle(albumName);
					// Title and page spinner are set only after both count and name have been
					// read; a JSON error shows the no-photos toast instead.
					addSpinner(numberFotos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Album.this, getString(R.string.nophotos), Toast.LENGTH_LONG).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (NumberFormatException e) {
				Toast.makeText(Album.this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		}
	}
	
	private class FotoTask extends AsyncTask<Integer, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(Integer... params) {
        	// Asks for page params[0] with the same page size addSpinner used to count pages, and
        	// also keeps the result in the photos field.
        	photos = facebook.getPhotos(albumid, params[0], SEScreenTool.getNumberViewsAsGridOnScreen(Album.this, thumbSize, thumbSize, 0, offsetY));
            return photos;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
        	GridView photoLayout = (GridView) findViewById(R.id.photos);
			int numberColumns = SEScreenTool.getViewsPerRow(Album.this, thumbSize, 0);
			int numberRows = SEScreenTool.getViewsPerColumn(Album.this, thumbSize, offsetY);
			photoLayout.setNumColumns(numberColumns);
			photoLayout.setColumnWidth(SEScreenTool.pixelsToDp(thumbSize, Album.this));
			// Spacing is the thumbnail size in dp divided by the number of rows; 3 rows, for
			// example, give a third of the thumbnail edge.
			photoLayout.setVerticalSpacing(SEScreenTool.pixelsToDp(thumbSize, Album.this) / numberRows);
		
        	if (photos != null) {
        		try {
					imageAdapter = new ImageAdapter(Album.this, photos, thumbSize);
					addPhotosToView(photos, photoLayout);
				} catch (MalformedURLException e) {
					Toast.makeText(Album.this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (JSONException e) {
					Toast.makeText(Album.this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (IOException e) {
					Toast.makeText(Album.this, getString(R.string.interneterror), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
        	} else {
        		Toast.makeText(Album.this, getString(R.string.nophotos), Toast.LENGTH_LONG).show();
			}
        	// progressDialog is closed whether the page loaded, failed, or came back null.
        	if (progressDialog != null) {
        		progressDialog.dismiss();
			}
 	    }
    }
}

package com.sybezo.regen;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/** Erzeugt Overlay fuer googleMaps.
 * Diese Klasse erzeugt das Overlay fuer googleMaps.
 */
public class MapOverlay extends ItemizedOverlay implements OnClickListener{
	/**
	 * createItem(i) and onTap(index) both index into this list, so its order is the marker order.
	 */
	private ArrayList<SmartItem> mOverlays = new ArrayList<SmartItem>();
	private Context mContext;
	private Intent navi;
	private String title, address,drawable,infos,picture,startClass,marketurl,facebookid,camurl;
	private Double lat,lng;
	
	
	
	/** standard Konstruktor
	 * @param defaultMarker Der Marker definiert welches bild benutzt wird
	 * @param context Der Kontext
	 */
	public MapOverlay(Drawable defaultMarker, Context context) 
	  {
	    // boundCenterBottom anchors the marker image so its bottom centre sits on the geographic
	    // point.
	    super(boundCenterBottom(defaultMarker));
	    mContext = context;
	  }
	
	/** Gibt das gespeicherte Intent zurueck
	 * @return Intent
	 */
	public Intent getIntent() {
		return navi;
	}

	  
	@Override
	/** Erzeugt weiteres Bild
	 * @param i Index des bildes
	 */
	protected OverlayItem createItem(int i) 
	  {
	    return mOverlays.get(i);
	  }

	  /** Fuegt ein neues Bild dem Overlay hinzu
	   * @param overlay 
	   */
	  public void addOverlay(SmartItem overlay) {
	    mOverlays.add(overlay);
	    // populate() must run after every add so ItemizedOverlay re-reads size() and createItem().
	    // Without it the new marker is neither drawn nor tappable.
	    populate();
	  }

	  /** Gibt die Anzahl der Overlays zurueck
	   * @return int
	   */
	  public int size() {
	    return mOverlays.size();
	  }
	  
	  /* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
	}

	
	@Override
	/** Event wenn auf ein Overlay getippt wird, zeig den Dialog mit den Punktdaten an.
	 * @param index des Overlays
	 */
	protected boolean onTap(int index) 
	  {
		SmartItem item = mOverlays.get(index);
	    
	    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
	    dialog.setTitle(item.getTitle());
	    dialog.setMessage(item.getSnippet());
	    dialog.setCancelable(true);
	    // The tapped point's data is copied into fields because the button listeners below run
	    // later. A later tap overwrites these fields.
	    address=item.getSnippet();
	    title=item.getTitle();
	    Point p = item.getSmartpoint();
	    camurl = p.getCamurl();
	    facebookid = p.getFacebookid();
	    drawable = p.getDrawable();
	    infos = p.getInfos();
	    picture = p.getPicture();
	    startClass = p.getStartClass();
	    marketurl = p.getMarketurl();
	    lat = p.getLatitude();
	    lng = p.getLongitude();
	    
	    dialog.setPositiveButton("Info", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// marketurl must not be null. An empty value means the point has no app, so the
				// detail screen is shown. Otherwise marketurl is a package name and startClass an
				// activity class inside it.
				if(marketurl.trim().equals("")){//Zeig Intent an
					Intent dataIntent = new Intent(mContext, Information.class);
			        dataIntent.putExtra("title", title);
			        dataIntent.putExtra("infos", infos);
			        dataIntent.putExtra("picture", picture);
			        dataIntent.putExtra("drawable", drawable);
			        mContext.startActivity(dataIntent);
				}
				else{//Starte eine andere Activity
					System.out.println(marketurl+"test");
					Intent intent = new Intent();
	                // Needed because mContext is not guaranteed to be an Activity.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent.setClassName(marketurl,startClass);
	                intent.putExtra("facebookid", facebookid);
	                try
	                {
	                mContext.startActivity(intent);
	                }
	                catch(ActivityNotFoundException e)
	                {
	                // App nicht installiert, stattdessen im Market anzeigen
	                marketurl = "market://details?id="+marketurl;
	                Intent tomarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketurl));
		               try
		               {
		            	MapOverlay.this.mContext.startActivity(tomarket);
		               }
		               catch(ActivityNotFoundException mu)
		               {
		            	// Reached when neither the app nor a store app can handle the intent.
		            	Toast.makeText(mContext,mContext.getString(R.string.nomarket), Toast.LENGTH_LONG).show();
		               }
	                }
				}
	        }
	    });
	    
	    
		dialog.setNeutralButton("Navi", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				// For example, lat 49.03 and lng 13.23 give "google.navigation:ll=49.03,13.23". A
				// null coordinate would appear as the text "null".
				Intent navi = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:ll="+lat+","+lng));
				try
				{
		    	mContext.startActivity(navi);
				}
				catch(ActivityNotFoundException e)
				{
				Toast.makeText(mContext, "Keine Navigations-App installiert", Toast.LENGTH_LONG).show();
				}
	        }
			
	    });
	    
	    dialog.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()  {
	    	  public void onClick(DialogInterface dialog, int id)  {
	            dialog.cancel();
	    	  }
	    });
	    
	    dialog.show();
	    // Returning true tells the map that the tap was handled.
	    return true;
	  }
}

/*
 * Stand-in for the Google Maps v1 add-on (Overlay), which no registry serves: a layer of the map
 * that can take taps; it draws nothing.
 */
package com.google.android.maps;

public abstract class Overlay {
	/** A tap on the map at the given point; false when this layer does not take it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}

/*
 * Map overlay item that passes its position, title and snippet to OverlayItem and also carries a
 * Point, which can be read or replaced later.
 */
package com.sybezo.regen;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class SmartItem extends OverlayItem {

	private GeoPoint point;
    private String snippet;
    private String title;
    private Point smartpoint;

    public SmartItem(GeoPoint point, String title, String snippet, Point smartpoint) {
        super(point, title, snippet);
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.smartpoint = smartpoint;
    }

    public Point getSmartpoint() {
        return smartpoint;
    }

    /**
     * The value is stored without a check, so a null here is later returned by getSmartpoint.
     */
    public void setSmartpoint(Point smartpoint) {
        this.smartpoint = smartpoint;
    }
}

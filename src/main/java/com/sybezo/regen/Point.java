/*
 * Plain data holder for one point of interest: a name, latitude and longitude, and string
 * attributes such as address, webcam link, album ID, icon name and info text. The no-argument
 * constructor sets every field to "" or 0.0. The nine-argument constructor sets all fields except
 * picture, marketurl and startClass, which keep their "" initializers. The accessors store and
 * return values with no checks.
 */
package com.sybezo.regen;

/**
 * This class represents a point of interest in the app
 */

public class Point {
	/**
	 * FIELDS
	 */
	private String name;
	private double latitude;
	private double longitude;

	private String overlay;
	private String adress; // street and housenumber
	private String camurl; // leads to webcam
	private String facebookid; // leads to album
	private String drawable; // the icon which is shown to the user
	private String infos; // which facts you get about this point
	/**
	 * These initializers are the only values the nine-argument constructor leaves for these three
	 * fields.
	 */
	private String picture = ""; // lead to picture
	private String marketurl = ""; // for the APP
	private String startClass = ""; // starts the clicklistener

	/**
	 * METHODS
	 */

	public Point() {
		this.name = "";
		// A point made this way sits at 0.0/0.0 until both setters are called.
		this.latitude = 0.0;
		this.longitude = 0.0;
		overlay = "";
		adress = "";
		camurl = "";
		facebookid = "";
		drawable = "";
		infos = "";
		this.picture = "";
		this.marketurl = "";
		this.startClass = "";
	}

	/**
	 * Arguments are stored as given, so a null passed here is returned unchanged by the matching
	 * getter.
	 */
	public Point(String name, double latitude, double longitude, String overlay,
			String adress, String camurl, String facebookid, String drawable,
			String infos) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;

		this.overlay = overlay;
		this.adress = adress;
		this.camurl = camurl;
		this.facebookid = facebookid;
		this.drawable = drawable;
		this.infos = infos;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getOverlay() {
		return overlay;
	}

	public void setOverlay(String overlay) {
		this.overlay = overlay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getCamurl() {
		return camurl;
	}

	public void setCamurl(String camurl) {
		this.camurl = camurl;
	}

	public String getFacebookid() {
		return facebookid;
	}

	public void setFacebookid(String facebookid) {
		this.facebookid = facebookid;
	}

	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(String infos) {
		this.infos = infos;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getMarketurl() {
		return marketurl;
	}

	public void setMarketurl(String marketurl) {
		this.marketurl = marketurl;
	}

	public String getStartClass() {
		return startClass;
	}

	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}
}

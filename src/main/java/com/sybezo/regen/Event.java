/*
 * Holds one event's fields as plain strings for the events list and its dialog. Every field starts
 * as "", so a field that was never set reads back empty rather than null.
 */
package com.sybezo.regen;

/**
 * An event from the events XML, as Utility.getEvents fills it: dates as dd.mm.yyyy, times as hh:mm.
 */
public class Event {
	/**
	 * Events builds its list text and dialog text by string concatenation, so a null left in a
	 * field would print as the word null; the "" defaults keep unset fields blank.
	 */
	private String eventID = "";
	private String eventActiveState = "";
	private String eventPaydContent = "";
	private String eventName = "";
	private String shortDescription = "";
	private String description = "";
	/**
	 * startDate and startTime stay display text in the formats given above. The list joins them
	 * with a comma and the dialog with a space; neither parses them.
	 */
	private String startDate = "";
	private String startTime = "";
	private String endTime = "";
	private String locationName = "";
	private String zip = "";
	private String city = "";
	private String country = "";
	private String url = "";

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setEventActiveState(String eventActiveState) {
		this.eventActiveState = eventActiveState;
	}

	public void setEventPaydContent(String eventPaydContent) {
		this.eventPaydContent = eventPaydContent;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

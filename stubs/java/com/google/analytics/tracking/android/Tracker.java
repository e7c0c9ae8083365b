/*
 * Stand-in for Google Analytics v3 (Tracker), which no registry serves: it keeps the hits it is
 * sent and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public synchronized void send(Map<String, String> params) {
		hits.add(new HashMap<String, String>(params));
	}

}

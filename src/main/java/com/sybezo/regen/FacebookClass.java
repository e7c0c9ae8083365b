package com.sybezo.regen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Facebook page's posts, albums and photos from the Graph API with plain HTTP GETs. The
 * API base comes from the system property graph.url. Every method answers null when the page
 * can't be read.
 */
public class FacebookClass {
	private static final String GRAPH_URL = "https://graph.facebook.com/";
	private String graphPath = "";

	/** The page (id or name) that getOwnPosts and getAlbums read. */
	public void setGraphPath(String graphPath) {
		this.graphPath = graphPath;
	}

	/**
	 * The page's posts (created_time, message, picture, type, link, source), newest first. With
	 * withVisitorPosts the page's whole feed is read, posts of visitors included.
	 */
	public JSONArray getOwnPosts(boolean withVisitorPosts) {
		return getData(graphPath + (withVisitorPosts ? "/feed" : "/posts"));
	}

	/** The page's albums (id, name, count). */
	public JSONArray getAlbums() {
		return getData(graphPath + "/albums");
	}

	/** One album (count, name). */
	public JSONObject getAlbum(String albumId) {
		return get(albumId);
	}

	/** Page number page (from 0) of an album's photos (picture, source), limit photos a page. */
	public JSONArray getPhotos(String albumId, int page, int limit) {
		return getData(albumId + "/photos?limit=" + limit + "&offset=" + (page * limit));
	}

	private JSONArray getData(String path) {
		JSONObject answer = get(path);
		return answer == null ? null : answer.optJSONArray("data");
	}

	private JSONObject get(String path) {
		try {
			URL url = new URL(System.getProperty("graph.url", GRAPH_URL) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(text.toString());
		} catch (IOException e) {
			System.err.println(e);
		} catch (JSONException e) {
			System.err.println(e);
		}
		return null;
	}
}

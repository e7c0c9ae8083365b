package com.sybezo.regen.push.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Base ContentProvider for handling easier ContentProvider implementation
 * 
 */
public abstract class A_DBContentProvider extends ContentProvider {
	/**
	 * Created in onCreate and used by every query, insert, delete and update, so none of them may
	 * run before onCreate.
	 */
	private DBOpenSQLiteHelper dbHelper;
	/**
	 * Subclasses fill this in addAcceptedURI. Any URI not added there makes every operation throw
	 * IllegalArgumentException.
	 */
	protected UriMatcher uriMatcher;

	public static Uri createUri(String auth, String path) {
		String uriString = "content://" + auth + "/" + path;
		return Uri.parse(uriString);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBOpenSQLiteHelper(getContext());

		// The matcher must exist before addAcceptedURI runs, because subclasses call addURI on it.
		// Using NO_MATCH as the root code makes unregistered URIs return -1, which checkUriCode
		// rejects.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		addAcceptedURI();

		return false;
	}

	/**
	 * Adds URI arrays to the UriMatcher
	 */
	protected abstract void addAcceptedURI();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is checked before the database is opened, so a rejected URI throws without
		// touching the database.
		int uriCode = checkUriCode(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = doQuery(uri, projection, selection, selectionArgs, sortOrder, db, uriCode);
		// Ties the cursor to this URI so that the notifyChange calls in insert, delete and update
		// tell observers to reload. doQuery must not return null, or this line throws.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Do the query action in the database
	 * 
	 * @param uri
	 *            Connection URI to database
	 * @param projection
	 *            Columns to fetch
	 * @param selection
	 *            Selection string for create "where" query
	 * @param selectionArgs
	 *            Selection arguments
	 * @param sortOrder
	 *            Order to sort the result
	 * @param db
	 *            Instance of the database
	 * @param uriCode
	 *            Code URI identifier
	 * @return
	 */
	protected abstract Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, SQLiteDatabase db, int uriCode);

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriCode = checkUriCode(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri insertUri = doInsert(uri, values, db, uriCode);
		// The notification is sent whatever doInsert returned, even when nothing was written.
		getContext().getContentResolver().notifyChange(uri, null);
		return insertUri;
	}

	protected abstract Uri doInsert(Uri uri, ContentValues values, SQLiteDatabase db, int uriCode);

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriCode = checkUriCode(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numberDeletedRows = doDelete(uri, selection, selectionArgs, db, uriCode);
		// The notification is sent even when zero rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return numberDeletedRows;
	}

	/**
	 * Do the delete action at the datase
	 * 
	 * @param uri
	 *            Connection URI to database
	 * @param selection
	 *            Selection string for create "where" query
	 * @param selectionArgs
	 *            Selection arguments
	 * @param db
	 *            Instance of the database
	 * @param uriCode
	 *            Code URI identifier
	 * @return
	 */
	protected abstract int doDelete(Uri uri, String selection, String[] selectionArgs, SQLiteDatabase db, int uriCode);

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int uriCode = checkUriCode(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numberUpdatedRows = doUpdate(uri, values, selection, selectionArgs, db, uriCode);
		getContext().getContentResolver().notifyChange(uri, null);
		return numberUpdatedRows;
	}

	/**
	 * Do the update action at the datase
	 * 
	 * @param uri
	 *            Connection URI to database
	 * @param values
	 *            Data to save into table
	 * @param selection
	 *            Selection string for create "where" query
	 * @param selectionArgs
	 *            Selection arguments
	 * @param db
	 *            Instance of the database
	 * @param uriCode
	 *            Code URI identifier
	 * @return
	 */
	protected abstract int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs,
			SQLiteDatabase db, int uriCode);

	/**
	 * Returns the code registered for the URI; otherwise throws with the URI in the message.
	 */
	private int checkUriCode(Uri uri) {
		int uriCode = this.uriMatcher.match(uri);

		if (uriCode == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("URI NOT ACCEPTED: " + uri);
		}

		return uriCode;
	}
}

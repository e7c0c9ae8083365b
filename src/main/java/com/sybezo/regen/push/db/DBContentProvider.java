/*
 * Serves the messages table through two content URIs: the whole table, and a single row by numeric
 * id. They are registered in the matcher that the base class creates in onCreate. The base class
 * turns each request into one of these codes, hands an open database to the do-methods here, and
 * handles change notifications itself. Queries and deletes support both codes, insert writes only
 * through the whole-table URI, and update changes nothing and returns 0.
 */
package com.sybezo.regen.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * ContentProvider for database access
 * 
 */
public class DBContentProvider extends A_DBContentProvider {
	// //////////////////URI PATHS///////////////////////////////
	public static final String URI_PATH_ALL_MESSAGES = DBConstants.TABLE_MESSAGES;
	/**
	 * In UriMatcher, "#" matches a segment of digits only, so the last path segment that is pasted
	 * as _id into the SQL strings below is always numeric.
	 */
	public static final String URI_PATH_MESSAGES_ID = DBConstants.TABLE_MESSAGES + "/#";

	// /////////////////URI CODES//////////////////////////////
	private static final int CODE_URI_ALL_MESSAGES = 1;
	private static final int CODE_URI_MESSAGE_ID = 2;

	@Override
	protected void addAcceptedURI() {
		this.uriMatcher.addURI(DBConstants.AUTH_CONTENT_PROVIDER, URI_PATH_ALL_MESSAGES, CODE_URI_ALL_MESSAGES);
		this.uriMatcher.addURI(DBConstants.AUTH_CONTENT_PROVIDER, URI_PATH_MESSAGES_ID, CODE_URI_MESSAGE_ID);
	}

	@Override
	protected Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
			SQLiteDatabase db, int uriCode) {
		// The table is fixed, so the caller's selection, arguments and projection apply only to
		// the messages table.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DBConstants.TABLE_MESSAGES);

		switch (uriCode) {
		case CODE_URI_MESSAGE_ID:
			// SQLiteQueryBuilder ANDs this id condition with any selection the caller passes. The
			// case then falls through to the plain break below.
			queryBuilder.appendWhere(DBConstants.COLUMN_ID + "=" + uri.getLastPathSegment());
		case CODE_URI_ALL_MESSAGES:
			break;
		}

		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	protected Uri doInsert(Uri uri, ContentValues values, SQLiteDatabase db, int uriCode) {
		// For any code other than the whole-table one, nothing is inserted and the returned URI
		// ends in "/0". db.insert returns -1 on failure, which gives "/-1".
		long id = 0;
		switch (uriCode) {
		case CODE_URI_ALL_MESSAGES:
			id = db.insert(DBConstants.TABLE_MESSAGES, null, values);
		default:
			break;
		}

		return Uri.parse(uri.toString() + "/" + id);
	}

	@Override
	protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs, SQLiteDatabase db,
			int uriCode) {
		return 0;
	}

	@Override
	protected int doDelete(Uri uri, String selection, String[] selectionArgs, SQLiteDatabase db, int uriCode) {
		int rowsDeleted = 0;

		switch (uriCode) {
		case CODE_URI_ALL_MESSAGES:
			rowsDeleted = db.delete(DBConstants.TABLE_MESSAGES, selection, selectionArgs);
			break;
		case CODE_URI_MESSAGE_ID:
			String id = uri.getLastPathSegment();
			// With id 5 and selection "subject=?", the where clause becomes "_id=5 AND (subject=?)".
			// With no selection it is just "_id=5".
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = db.delete(DBConstants.TABLE_MESSAGES, DBConstants.COLUMN_ID + "=" + id, null);
			} else {
				rowsDeleted = db.delete(DBConstants.TABLE_MESSAGES, DBConstants.COLUMN_ID + "=" + id + " AND ("
						+ selection + ")", selectionArgs);
			}
			break;
		default:
			break;
		}

		return rowsDeleted;
	}
}

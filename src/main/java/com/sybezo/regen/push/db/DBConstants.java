package com.sybezo.regen.push.db;

/**
 * Constants for the database
 * 
 */
public class DBConstants {
	// Database Data
	public static final String DB_NAME = "DB_Push_Messages";
	public static final int DB_VERSION = 3;

	// /////////////////////TABLE: PUSH MESSAGES////////////////////////////////
	public static final String TABLE_MESSAGES = "messages";
	/**
	 * Android list adapters need the row id column to be named "_id", so renaming it breaks them.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * SQLite does not enforce the varchar lengths in CREATE_QUERY; longer strings are stored
	 * whole.
	 */
	public static final String COLUMN_MESSAGEID = "messageid";
	public static final String COLUMN_SUBJECT = "subject";
	public static final String COLUMN_MESSAGE = "message";

	// ////////////////CONTENT PROVIDER CONFIGURATION//////////////////////////
	/**
	 * Authority for the Content Provider
	 */
	public static final String AUTH_CONTENT_PROVIDER = "com.sybezo.regen.push.db.dbcontentprovider";

	/**
	 * Key for URI extra to identify one single message
	 */
	public static final String EXTRA_SINGLE_MESSAGE_URI = "URI_SINGLE_MESSAGE";

	// //////////////////QUERIES///////////////////////////////////////
	public static final String CREATE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + " (" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_MESSAGEID + " varchar(100), " + COLUMN_SUBJECT
			+ " varchar(150), " + COLUMN_MESSAGE + " varchar(600));";

	/**
	 * Has no IF EXISTS, so running it when the table is missing throws.
	 */
	public static final String DROP_QUERY = "DROP TABLE " + TABLE_MESSAGES;
}

package com.sybezo.regen.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the message database; creates and upgrades it with the SQL in DBConstants.
 */
public class DBOpenSQLiteHelper extends SQLiteOpenHelper {

	public DBOpenSQLiteHelper(Context context) {
		super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConstants.CREATE_QUERY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An older database always has the table, so DROP_QUERY finds it.
		db.execSQL(DBConstants.DROP_QUERY);
		onCreate(db);
	}
}

/*
 * Lists the stored push messages. One provider query, sorted by id descending, feeds a
 * SimpleCursorAdapter that puts each row's subject and message into a row layout; the return
 * button closes the screen.
 */
package com.sybezo.regen.push;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.sybezo.regen.R;
import com.sybezo.regen.push.db.A_DBContentProvider;
import com.sybezo.regen.push.db.DBConstants;

/**
 * Lists subject and text of the stored push messages, newest first, through DBContentProvider.
 */
public class Activity_PushShowMessages extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_show_messages);
		// Sorting on COLUMN_ID descending puts the highest id first.
		Cursor cursor = getContentResolver().query(
				A_DBContentProvider.createUri(DBConstants.AUTH_CONTENT_PROVIDER, DBConstants.TABLE_MESSAGES), null,
				null, null, DBConstants.COLUMN_ID + " DESC");
		// The from and to arrays pair by position: subject goes to push_label and message to
		// show_message_id. Flags 0 registers no content observer, so the list does not refresh on
		// its own.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.push_show_messages_row, cursor,
				new String[] { DBConstants.COLUMN_SUBJECT, DBConstants.COLUMN_MESSAGE },
				new int[] { R.id.push_label, R.id.show_message_id }, 0);
		((ListView) findViewById(R.id.push_messageslist)).setAdapter(adapter);
		findViewById(R.id.push_message_return_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

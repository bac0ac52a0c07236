/*
 * Lists logged calls newest first, showing number and name, and hands taps to
 * CallLogItemClickListener. The database stays open for the activity's whole life, and the cursor
 * is reloaded on every resume.
 */
package com.dordevel.app.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.dordevel.app.R;
import com.dordevel.app.db.CallDbHelper;

public class CallLogsActivity extends ListActivity {

	private CallDbHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new CallDbHelper(this).open();
		// Starts with no cursor; onResume supplies one, so coming back from another screen shows
		// calls logged in the meantime.
		setListAdapter(new SimpleCursorAdapter(this, R.layout.call_log_row, null, new String[] {"number", "name"},
				new int[] {R.id.textView_remote_number, R.id.textView_name_added}, 0));
		getListView().setOnItemClickListener(new CallLogItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		((SimpleCursorAdapter) getListAdapter()).changeCursor(db.getCallLog());
	}

	@Override
	protected void onDestroy() {
		((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
		// The adapter gives up its cursor first, and changeCursor closes the old one, before the
		// database itself is closed.
		db.close();
		super.onDestroy();
	}
}

/*
 * Shows every logged call with one number, newest first, as type and local time above the
 * duration. The number and the title come from intent extras, and the cursor is loaded once at
 * creation.
 */
package com.dordevel.app.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.dordevel.app.db.CallDbHelper;

public class CallLogs_historyActivity extends ListActivity {

	private CallDbHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("STRING_CALLTYPE"));
		db = new CallDbHelper(this).open();
		// The time and length aliases built in getHistory fill text1 and text2 of each two-line
		// row.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
				db.getHistory(getIntent().getStringExtra("STRING_NUMBER")), new String[] {"time", "length"},
				new int[] {android.R.id.text1, android.R.id.text2}, 0));
	}

	@Override
	protected void onDestroy() {
		((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
		db.close();
		super.onDestroy();
	}
}

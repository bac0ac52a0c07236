/*
 * Robolectric tests of the call log list and its history screen over a real database in the test
 * application. logCalls inserts three calls whose dates are out of insertion order, so the tests
 * check ordering by date. The tap test follows the click through the started intent into
 * CallLogs_historyActivity.
 */
package com.dordevel.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevel.app.R;
import com.dordevel.app.db.CallDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogsActivityTest {

	private ListView startLog() {
		ListView list = Robolectric.setupActivity(CallLogsActivity.class).getListView();
		// Rows exist as child views only after a layout pass, so the list is given a size before
		// getChildAt is used.
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void logCalls() {
		CallDbHelper db = new CallDbHelper(RuntimeEnvironment.getApplication()).open();
		// The dates are 1000000, 3000000 and 2000000 ms, so newest first the rows read 1002, then
		// 1001 twice.
		db.logCall("1001", "Alice", "Incoming", 1000000L, 65);
		db.logCall("1002", "Kofi", "Outgoing", 3000000L, 5);
		db.logCall("1001", "Alice", "Outgoing", 2000000L, 12);
		db.close();
	}

	@Test
	public void listsTheLoggedCallsNewestFirst() {
		// The empty count is taken before this test logs anything.
		assertEquals(0, startLog().getAdapter().getCount());
		logCalls();
		ListView list = startLog();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1002", text(list.getChildAt(0), R.id.textView_remote_number));
		assertEquals("Kofi", text(list.getChildAt(0), R.id.textView_name_added));
		assertEquals("1001", text(list.getChildAt(1), R.id.textView_remote_number));
	}

	@Test
	public void aTapOpensTheHistoryOfThatNumber() {
		logCalls();
		ListView list = startLog();
		// Position 1 is the newer 1001 call at 2000000 ms, so the history opened must be that
		// number's.
		shadowOf(list).performItemClick(1);
		assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("call_history_number", null));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallLogs_historyActivity.class.getName(), intent.getComponent().getClassName());
		CallLogs_historyActivity history = Robolectric.buildActivity(CallLogs_historyActivity.class, intent).setup()
				.get();
		assertEquals("Alice", history.getTitle().toString());
		ListView calls = history.getListView();
		calls.layout(0, 0, 480, 800);
		// Both 1001 calls appear newest first: 12 s outgoing, then 65 s incoming. text1 begins
		// with the type, then two spaces and the time.
		assertEquals(2, calls.getAdapter().getCount());
		assertEquals("12 s", text(calls.getChildAt(0), android.R.id.text2));
		assertEquals("65 s", text(calls.getChildAt(1), android.R.id.text2));
		assertEquals("Outgoing", text(calls.getChildAt(0), android.R.id.text1).split(" ")[0]);
	}
}

/*
 * Creates and opens the app's SQLite database for the provider and the call-log screens. open must
 * run before logCall, getCallLog or getHistory, since they use the database field it sets, and
 * callers close the helper when they are done.
 */
package com.dordevel.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: its one SIP account (id 1) and the call log. */
public class CallDbHelper extends SQLiteOpenHelper {

	/**
	 * Null until open is called; DBProvider in the same package reads it directly.
	 */
	SQLiteDatabase database;

	public CallDbHelper(Context context) {
		super(context, "dordevel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY, username TEXT, userId TEXT, serverAddress TEXT,"
				+ " callerId TEXT, expiryTime INTEGER, keepAliveTime INTEGER, maxRetries INTEGER, bridgeAddresses TEXT)");
		// Seeding row 1 lets the provider's update by id succeed before any account was saved; its
		// other columns start as NULL.
		db.execSQL("INSERT INTO accounts (_id, username, userId) VALUES (1, '', '')");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
				+ " type TEXT, date INTEGER, duration INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public CallDbHelper open() {
		database = getWritableDatabase();
		return this;
	}

	public void logCall(String number, String name, String type, long date, long duration) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		values.put("type", type);
		values.put("date", date);
		values.put("duration", duration);
		database.insert("calls", null, values);
	}

	public Cursor getCallLog() {
		// Newest date first, with equal dates ordered by higher id so the later insert comes
		// first; _id is included because cursor adapters require it.
		return database.rawQuery("SELECT _id, number, name FROM calls ORDER BY date DESC, _id DESC", null);
	}

	public Cursor getHistory(String number) {
		// date is in milliseconds, so it is divided by 1000 for SQLite's unixepoch. For example,
		// an Outgoing call at 2000000 ms reads as "Outgoing  " plus the local time 2000 s after
		// the epoch, and a duration of 12 becomes "12 s".
		return database.rawQuery("SELECT _id, type || '  ' || datetime(date / 1000, 'unixepoch', 'localtime') AS time,"
				+ " duration || ' s' AS length FROM calls WHERE number = ? ORDER BY date DESC, _id DESC",
				new String[] {number});
	}
}

/*
 * Holds one SIP account and moves it to and from the accounts table through the content provider.
 * loadProfile reads a row by id and fills the fields by column position, and toContentValues
 * builds the column map for writing back. Bridge addresses are an array here and one comma-joined
 * string in the table.
 */
package com.dordevel.app.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dordevel.app.db.DBProvider;

public class SipProfile {

	public static final Uri CONTENT_URI = DBProvider.PROFILE_URI;

	/**
	 * Stays -1 when no row was found, so callers can tell a blank profile from a loaded one.
	 */
	public long id = -1L;
	public String username;
	public String userId;
	public String serverAddress;
	public String callerId;
	public int expiryTime;
	public int keepAliveTime;
	public int maxRetries;
	public String[] bridgeAddresses;

	public static SipProfile loadProfile(Context context, long id, Uri uri) {
		SipProfile profile = new SipProfile();
		Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(uri, id), null, null, null, null);
		// With a null cursor or no matching row, a blank profile with null strings and zero
		// numbers is returned, never null.
		if (c != null) {
			if (c.moveToFirst()) { // the columns of the accounts table, in their order
				profile.id = c.getLong(0);
				profile.username = c.getString(1);
				profile.userId = c.getString(2);
				profile.serverAddress = c.getString(3);
				profile.callerId = c.getString(4);
				profile.expiryTime = c.getInt(5);
				profile.keepAliveTime = c.getInt(6);
				profile.maxRetries = c.getInt(7);
				String bridges = c.getString(8);
				// A stored "a,b" becomes {"a", "b"}, and a null column stays null rather than
				// becoming an empty array.
				profile.bridgeAddresses = bridges == null ? null : bridges.split(",");
			}
			c.close();
		}
		return profile;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// The keys match the accounts columns and _id is left out, so these values suit an update
		// of an existing row such as account 1.
		values.put("username", username);
		values.put("userId", userId);
		values.put("serverAddress", serverAddress);
		values.put("callerId", callerId);
		values.put("expiryTime", expiryTime);
		values.put("keepAliveTime", keepAliveTime);
		values.put("maxRetries", maxRetries);
		values.put("bridgeAddresses", bridgeAddresses == null ? null : TextUtils.join(",", bridgeAddresses));
		return values;
	}
}

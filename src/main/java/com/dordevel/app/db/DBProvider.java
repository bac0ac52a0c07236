/*
 * Exposes the accounts table through a content provider so SipProfile can load and save an account
 * by a URI that ends in its id. Only query and update touch the database; the other operations
 * return null or 0.
 */
package com.dordevel.app.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class DBProvider extends ContentProvider {

	public static final Uri PROFILE_URI = Uri.parse("content://com.dordevel.app.db/accounts");

	private CallDbHelper db;

	@Override
	public boolean onCreate() {
		db = new CallDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The row id is the URI's last segment; the caller's selection and arguments are ignored.
		// open runs on every call, so no separate setup step is needed.
		return db.open().database.query("accounts", projection, "_id = ?",
				new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.open().database.update("accounts", values, "_id = ?", new String[] {uri.getLastPathSegment()});
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}

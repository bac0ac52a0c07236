/*
 * Reads and writes single values in the app's default shared preferences. Each write is committed
 * synchronously, so the value is stored before put returns.
 */
package com.dordevel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	private final SharedPreferences prefs;

	public PreferenceHelper(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}

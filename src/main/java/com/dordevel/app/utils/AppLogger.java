/*
 * Thin static wrappers over Android's Log at debug, error and warning levels, passing the tag and
 * message through unchanged.
 */
package com.dordevel.app.utils;

import android.util.Log;

public class AppLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}
}

/*
 * Fetches the operator configuration as XML from link plus method and copies each recognised
 * element's text into the static field of the same name. connect returns a status code and sets
 * statusMessage on failure. The fields change only when every name in NAMES was found, so a
 * partial document leaves the earlier values in place.
 */
package com.dordevel.app.config;

import android.util.Xml;

import com.dordevel.app.utils.AppLogger;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The operator's configuration, fetched over HTTP: one element a setting, named as the fields below. */
public class SipConfig {

	/**
	 * Each name must equal a public static field below, because connect assigns the fields by
	 * reflection using these strings.
	 */
	private static final List<String> NAMES = Arrays.asList("ptime", "bridgeMode", "newKey", "enPref", "pref",
			"key", "extraA", "extraB", "expiry", "serverAddress", "retryCount", "bridgeIp");

	public static String ptime, bridgeMode, newKey, enPref, pref, key, extraA, extraB, expiry,
			serverAddress, retryCount, bridgeIp;
	public static String statusMessage = "";

	public static int connect(String link, String method, String username) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(link + method).openConnection();
			// A non-200 reply returns 3 without parsing; a 404 leaves statusMessage as "The server
			// answered 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				statusMessage = "The server answered " + conn.getResponseCode();
				return 3;
			}
			Map<String, String> values = new HashMap<>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(conn.getInputStream(), null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Unknown elements are skipped, a repeated element keeps its last text, and
				// nextText leaves the parser on the end tag before next continues.
				if (event == XmlPullParser.START_TAG && NAMES.contains(parser.getName())) {
					values.put(parser.getName(), parser.nextText());
				}
			}
			conn.disconnect();
			// Returns 4 unless all twelve names appeared; an element that is present but empty
			// still counts and sets its field to an empty string.
			if (!values.keySet().containsAll(NAMES)) {
				statusMessage = "No configuration at " + link + method;
				return 4;
			}
			for (String name : NAMES) {
				// The fields are static, so set takes null as the target object.
				SipConfig.class.getField(name).set(null, values.get(name));
			}
			return 5;
		} catch (Exception e) {
			AppLogger.warn("SipConfig", "No configuration", e);
			statusMessage = e.toString();
			// Any network, parse or reflection error returns 0, with the exception's text as the
			// message.
			return 0;
		}
	}
}

/*
 * Robolectric tests of the launch screen, Splash, which checks the network, records device facts
 * in separate preference files, fetches the operator configuration and writes account 1 before
 * opening the call log. Configuration is served by a local HTTP server over files in the stubs
 * directory. startSplash polls until the background startup thread finishes the activity, and each
 * test reads its results only after that.
 */
package com.dordevel.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dordevel.app.R;
import com.dordevel.app.api.SipProfile;
import com.dordevel.app.config.SipConfig;
import com.dordevel.app.db.DBProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Each fact lives in its own named preference file, opened here by that name.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static String serveStubs() throws Exception {
		return serve(Paths.get("stubs"));
	}

	/** Serves dir on 127.0.0.1 as any static HTTP server would. */
	static String serve(Path dir) throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the returned base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request path is appended to dir, so /provisioning.xml maps to
			// dir/provisioning.xml.
			Path file = Paths.get(dir.toString(), exchange.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			// An absent or empty file gets 404 with no body (length -1), which SipConfig turns
			// into status 3.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Starts the splash as the launcher does and waits until StartupThread ends it. */
	static Splash startSplash(String link, String method) throws InterruptedException {
		// Link and file name are stored before the activity starts, so SipConfig's request for
		// link plus method reaches the stub file.
		prefs("opxmllink").edit().putString("opxmllink", link).commit();
		prefs("method_name").edit().putString("method_name", method).commit();
		Splash splash = Robolectric.setupActivity(Splash.class);
		// Polls up to 200 times at 25 ms, about five seconds, and returns even if the splash never
		// finished.
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
			Thread.sleep(25);
		}
		return splash;
	}

	@Test
	public void startShowsTheVersion() throws Exception {
		// The link is only a scheme, so the configuration fetch fails, yet the splash still
		// finishes; only the version label is checked.
		Splash splash = startSplash("http://", "");
		assertEquals("Version:1.3.2", ((TextView) splash.findViewById(R.id.spversion)).getText().toString());
	}

	@Test
	public void withoutNetworkWarnsAndOkClosesTheSplash() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		Splash splash = Robolectric.setupActivity(Splash.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please make sure your Network Connection is ON ", shadowOf(dialog).getMessage().toString());
		// Pressing the positive button must finish the splash without opening any other screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void wifiAloneIsANetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile info is removed entirely, leaving only a connected Wi-Fi; no dialog may appear,
		// and the next screen must start.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Splash splash = startSplash("http://", "");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void laterStartsReadEachKeyFromItsOwnFile() throws Exception {
		// Values are seeded in four separate files before start, and the static keys on Splash
		// must join to cimv in that order.
		prefs("counrtkey").edit().putString("save_country_key", "c").commit();
		prefs("ispkey").edit().putString("save_carrier_key", "i").commit();
		prefs("imeikey").edit().putString("save_imei_key", "m").commit();
		prefs("versionkey").edit().putString("save_version_key", "v").commit();
		startSplash(serveStubs(), "missing.xml");
		assertEquals("cimv", Splash.countryKey + Splash.carrierKey + Splash.imeiKey + Splash.versionKey);
	}

	/** A geocoder that places every location in Ghana. */
	@Implements(Geocoder.class)
	public static class GhanaGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// One English-locale address with only the country set, returned for any coordinates.
			Address address = new Address(Locale.ENGLISH);
			address.setCountryName("Ghana");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = GhanaGeocoder.class)
	public void storesTheDeviceFactsWithTheLocationsCountryAndAnEmptyOperator() throws Exception {
		TelephonyManager tel = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// With the SIM operator name empty, the stored ISP name is expected to be wifi.
		shadowOf(tel).setSimCountryIso("gh");
		shadowOf(tel).setSimOperatorName("");
		shadowOf(tel).setDeviceId("356938035643809");
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// Only the longitude is set, so the latitude stays 0, yet the shadow geocoder still
		// answers Ghana.
		location.setLongitude(-1.5);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// Empty link and method make the fetch fail, but the device facts must be stored before
		// the splash finishes.
		startSplash("", "");

		assertEquals("Ghana", prefs("locationname").getString("locationname", null));
		assertEquals("wifi", prefs("ispname").getString("ispname", null));
		assertEquals("356938035643809", prefs("imeinum").getString("imeinum", null));
		assertEquals("1.3.2", prefs("versionnum").getString("versionnum", null));
		// Only the presence of webkey in the key file is checked, not its value.
		assertTrue(prefs("key").contains("webkey"));
	}

	@Test
	public void provisionsAccountOneThenOpensTheCallLog() throws Exception {
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The caller id in the default preferences must appear in the account's callerId, joined
		// to the server host.
		defaults.edit().putString("caller_id", "Ama").commit();
		Splash splash = startSplash(serveStubs(), "provisioning.xml");

		SipProfile acc = SipProfile.loadProfile(splash, 1L, DBProvider.PROFILE_URI);
		assertEquals("sip:127.0.0.1:5060", acc.serverAddress);
		assertEquals(1800, acc.expiryTime);
		assertEquals(30, acc.keepAliveTime);
		assertEquals(4, acc.maxRetries);
		assertArrayEquals(new String[] {"127.0.0.1:5080"}, acc.bridgeAddresses);
		// As the expected string shows, callerId is the preference value, then @, the host and a
		// closing >.
		assertEquals("Ama@127.0.0.1>", acc.callerId);
		assertEquals("20", defaults.getString("ptime", null));
		assertEquals("127.0.0.1:5080", prefs("bridgeip").getString("bridgeip", null));
		assertEquals(CallLogsActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyExpiryKeepAliveAndRetriesTakeTheDefaults() throws Exception {
		Path dir = Files.createTempDirectory("config");
		// Copies provisioning.xml with the digits of expiry, extraB and retryCount removed. The
		// elements stay present but empty, so SipConfig still accepts the document.
		Files.write(dir.resolve("empty.xml"), new String(Files.readAllBytes(Paths.get("stubs/provisioning.xml")))
				.replaceAll("<(expiry|extraB|retryCount)>\\d+", "<$1>").getBytes());
		SipProfile acc = SipProfile.loadProfile(startSplash(serve(dir), "empty.xml"), 1L, DBProvider.PROFILE_URI);
		assertEquals(1800, acc.expiryTime);
		// With those three emptied, the account takes 1800, 4000 and 5 for expiry, keep-alive and
		// retries.
		assertEquals(4000, acc.keepAliveTime);
		assertEquals(5, acc.maxRetries);
	}

	@Test
	public void aMissingConfigurationLeavesAccountOneAsItWas() throws Exception {
		Splash splash = startSplash(serveStubs(), "missing.xml");

		// missing.xml is not in stubs, so SipConfig stops at the 404. Account 1 keeps the NULL
		// serverAddress it was seeded with.
		assertEquals("The server answered 404", SipConfig.statusMessage);
		assertNull(SipProfile.loadProfile(splash, 1L, DBProvider.PROFILE_URI).serverAddress);
	}
}

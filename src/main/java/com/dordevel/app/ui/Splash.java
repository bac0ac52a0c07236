/*
 * Startup screen that gathers device and network details and prepares the SIP account. onCreate
 * shows the app version and stops with a warning when neither mobile nor Wi-Fi is connected. On
 * first run it seeds the stored provisioning link and keys from static defaults, then reads them
 * back into static fields. Next it detects the country and carrier, reads the IMEI and version
 * name, saves them to their own preference files and starts StartupThread. bindSipProfile loads
 * profile 1, asks SipConfig.connect for settings and, on status 5, copies them into that profile
 * through saveSipSettings.
 */
package com.dordevel.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dordevel.app.R;
import com.dordevel.app.api.SipProfile;
import com.dordevel.app.config.SipConfig;
import com.dordevel.app.db.CallDbHelper;
import com.dordevel.app.db.DBProvider;
import com.dordevel.app.utils.AppLogger;
import com.dordevel.app.utils.GetLocation;
import com.dordevel.app.utils.PreferenceHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Splash extends Activity {

	private Activity activity;
	/**
	 * The profile with id 1, loaded in both onCreate and bindSipProfile. bindSipProfile guards it
	 * against null when passing the username.
	 */
	SipProfile acc = null;
	GetLocation locator;
	/**
	 * Set true by onPause and onBackPressed, and reset to false in onCreate.
	 */
	boolean exitRequested = false;
	boolean started = false;
	/**
	 * Set in onCreate by the network check. detectCountryAndIsp reads isMobileConn to decide
	 * whether the SIM operator name is used.
	 */
	boolean isMobileConn = false;
	boolean isWifiConn = false;
	/**
	 * Each handle names a separate preference file and is assigned in onCreate, except
	 * bridgePrefs, which is assigned only inside saveSipSettings. locationPrefs and ispPrefs must
	 * be assigned before detectCountryAndIsp runs.
	 */
	private SharedPreferences keyPrefs, countryKeyPrefs, ispKeyPrefs,
	imeiKeyPrefs, versionKeyPrefs,linkPrefs, methodPrefs, shortcutPrefs,
			bridgePrefs,imeiPrefs, versionPrefs, locationPrefs,
			ispPrefs;
	private PreferenceHelper prefs;
	private CallDbHelper db;
	public static String appVersionName;
	public static String carrierKey = "";
	public static String imeiKey = "";
	public static String versionKey = "";
	public static String countryName  = "";
	public static String ispName  = "";
	public static String imei = "";
	public static String appVersionNum = "";
	/**
	 * Starts at 5 and is overwritten by the result of SipConfig.connect in bindSipProfile. Only
	 * the value 5 leads to saveSipSettings.
	 */
	public static int connectionStatus = 5;
	/**
	 * Set to 22 when onCreate begins and to 11 when bindSipProfile starts connecting.
	 */
	public static int splashStage = 11;
	public static String cachedValue = "";
	public static String appBrand = "Bluecrest";
	public static String appBrandAlt = "Bluecrest";
	public static String savedMethodName = "";

	public static String baseUrl = "https://provisioning.example";

	/**
	 * These four defaults are written to preferences only when no link is stored. onCreate then
	 * reloads them from preferences, so saved values take precedence.
	 */
	public static String opxmlLink = "";
	public static String methodName = "";
	public static String webKey = "";
	public static String countryKey = "";
	public static String osVersion = "";
	
	@Override
	protected void onPause() {
		exitRequested = true;
		System.out.println("Homebutton pressed");
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity directly after flagging the exit, without calling
		// super.onBackPressed().
		exitRequested = true;
		finish();
	}
	
	

	/**
	 * Detects the country (network, then GPS) and the carrier name and
	 * stores both in the preferences.
	 */
	private void detectCountryAndIsp() {
		try {
			// The outer try catches anything the inner steps miss and resets both names to empty.
			// The check after it then turns the empty country into "null".
			try {
				TelephonyManager Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				countryName = Tel.getNetworkCountryIso();
			} catch (Exception e) {
				AppLogger.error("Splash",
						"Impossible to find Country Name !!");
				countryName = "null";
			}
			// The network country ISO is tried first. An empty result or the "null" marker falls
			// back to the device location.
			if (countryName.length() == 0 || countryName.equals("null")) {
				locator = new GetLocation(Splash.this);
				if (locator.isLocationAvailable()) {
					double latitude = locator.getLatitude();
					double longitude = locator.getLongitude();
					// A fix at exactly 0.0, 0.0 is treated as no fix, so the network ISO is
					// queried once more instead of geocoding.
					if (Double.toString(latitude).equals("0.0")
							&& Double.toString(longitude).equals("0.0")) {
						try {
							TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							countryName = telephonyManager.getNetworkCountryIso();
						} catch (Exception e) {
							AppLogger.error("Splash",
									"Impossible to find Country Name !!");
							countryName = "null";
						}
					} else {
						// The geocoder uses the English locale and asks for at most one address.
						final Geocoder geocoder = new Geocoder(
								Splash.this, Locale.ENGLISH);
						try {
							List<Address> addresses = geocoder
									.getFromLocation(latitude, longitude, 1);
							if (addresses != null && !addresses.isEmpty()) {
								Address returnAddress = addresses.get(0);
								StringBuilder localityString = new StringBuilder();
								localityString.append("Address:\n");
								for (int i = 0; i < returnAddress
										.getMaxAddressLineIndex(); i++) {
									localityString
											.append(returnAddress
													.getAddressLine(i))
											.append("\n");
								}
								// Appending "" turns a null country name into the text "null",
								// which this method treats like a missing country.
								countryName = returnAddress.getCountryName()
										+ "";
							} else {
								countryName = "";
							}
						} catch (IOException e) {
							e.printStackTrace();
							AppLogger.error("Splash",
									"Impossible to find GPS Country Name !!");
							countryName = "null";
						}
					}
				} else {
					// With no location available, the "null" marker is stored.
					countryName = "null";
				}
			}
			try {
				TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String carrierNameNew = "";
				// The carrier is reported as "Wifi" when there is no SIM country or no mobile
				// connection. Because isMobileConn comes from onCreate's network check, this
				// method must run after that check.
				if (manager.getSimCountryIso().length() == 0
						|| !isMobileConn) {
					carrierNameNew = "Wifi";
				} else {
					carrierNameNew = manager.getSimOperatorName();
				}
				// An empty operator name becomes lower-case "wifi", which differs from the "Wifi"
				// set above, so the saved ispname can take either spelling.
				if (carrierNameNew.length() == 0
						|| carrierNameNew.equals(null)) {
					ispName = "wifi";
				} else {
					ispName = carrierNameNew;
				}
			} catch (Exception ex) {
				AppLogger.error("Splash", "Impossible to find ISP !!");
				ispName = "Wifi";
			}
			System.out.println("Country name Splash ::>>> " + countryName);
			System.out.println("Country Operator name Splash ::>>> "
					+ ispName);
		} catch (Exception ex) {
			AppLogger.error("Splash",
					"Impossible to find CountryName & ISP !!");
			countryName = "";
			ispName = "";
		}
		// An empty country, whether from the catch or from an empty geocoder result, is saved as
		// "null". For example, a geocoder that returns no address leaves "" here, and "null" is
		// stored under locationname.
		if (countryName.length() == 0) {
			countryName = "null";
		}
		// Each result is committed synchronously to its own file, locationname and ispname.
		SharedPreferences.Editor locationEdit = locationPrefs.edit();
		locationEdit.putString("locationname", countryName);
		locationEdit.commit();
		SharedPreferences.Editor ispEdit = ispPrefs.edit();
		ispEdit.putString("ispname", ispName);
		ispEdit.commit();
	}

	/**
	 * Shows a warning that cannot be cancelled with back. Its OK button runs DialogOkListener with
	 * this activity and the message.
	 */
	private void showWarning(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.warning)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogOkListener(this, message))
				.setCancelable(false).show();
	}	

	/**
	 * Returns true when the mobile or Wi-Fi network is connected or connecting. If the lookup
	 * throws, the initial true is returned, so an error counts as connected. Example: no mobile
	 * info and Wi-Fi connecting gives false || true, which is true.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean connected = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isMobileConnected = mobile != null && mobile.isConnectedOrConnecting();
			boolean isWifiConnected = wifi != null && wifi.isConnectedOrConnecting();
			connected = isMobileConnected || isWifiConnected;
		} catch (Exception e) {
		}
		return connected;
	}

	/**
	 * Opens the call database, reloads profile 1 and calls SipConfig.connect with the stored link,
	 * the method name and the profile username (null when there is no profile). The database is
	 * closed on every path: by saveSipSettings after status 5, directly for any other status, and
	 * in the catch when connect or saving throws.
	 */
	final void bindSipProfile() {

			db = new CallDbHelper(Splash.this);
			db.open();		
		acc = SipProfile.loadProfile(this,
				1L,  DBProvider.PROFILE_URI);
		try {
			splashStage = 11;
			connectionStatus = SipConfig.connect(opxmlLink, methodName,
					acc != null ? acc.username : null);
			if (connectionStatus == 5) {
				saveSipSettings();
			} else {
				db.close();
			}
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}

	/* Save Sip Settings */
	private void saveSipSettings() {
	
		// Only a profile whose id is not -1 is updated. Otherwise the method skips straight to
		// closing the database.
		if (acc.id != -1L) {
			// Each SipConfig value is trimmed before it is stored through the shared
			// PreferenceHelper.
			prefs.put("ptime", SipConfig.ptime.trim());
			prefs.put("",
					SipConfig.bridgeMode.trim());
			prefs.put("newkey",
					SipConfig.newKey.trim());
			prefs.put("en_pref",
					SipConfig.enPref.trim());
			prefs.put("pref",
					SipConfig.pref.trim());
			prefs.put("key",
					SipConfig.key.trim());
			prefs.put("",
					SipConfig.extraA.trim());
			prefs.put("",
					SipConfig.extraB.trim());

			// A blank expiry falls back to 1800. A non-numeric one throws NumberFormatException,
			// and bindSipProfile's catch then closes the database.
			if (SipConfig.expiry.trim().length() != 0) {
				acc.expiryTime = Integer.parseInt(SipConfig.expiry
						.trim());
			} else {
				acc.expiryTime = 1800;
			}
			/* Set Keep alive time */
			if (SipConfig.extraB.trim().length() != 0) {
				// The keep-alive time reuses SipConfig.extraB, the same value stored just above. A
				// blank value gives 4000.
				acc.keepAliveTime = Integer
						.parseInt(SipConfig.extraB.trim());
			} else {
				acc.keepAliveTime = 4000;
			}
			acc.serverAddress = SipConfig.serverAddress
					.trim()
					+ "";
			// A blank retry count gives 5.
			if (SipConfig.retryCount.trim().length() != 0) {
				acc.maxRetries = Integer
						.parseInt(SipConfig.retryCount.trim());
			} else {
				acc.maxRetries = 5;
			}
			// The server address is split on ':' and its second part becomes the host in the
			// caller id. For example, caller_id "X", userId "u 1" and server "a:h" give
			// "Xu%201@h>".
			String[] servers = acc.serverAddress.split(":");
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			String callerId = prefs.getString("caller_id", "");
			if (callerId != null && callerId.length() > 0) {

				acc.callerId = callerId + ""
						+ Uri.encode(acc.userId) + "@"
						+ servers[1].trim() + ">";
			}
			// The bridge mode decides between two outcomes. Either the bridge IP goes into the
			// profile and is saved under bridgeip, or the profile gets no bridge addresses and
			// bridgeip is saved as "off".
			if (SipConfig.bridgeMode.trim().equalsIgnoreCase("")) {
				acc.bridgeAddresses = new String[] {SipConfig.bridgeIp
						+ "" };
				bridgePrefs = getApplicationContext()
						.getSharedPreferences("bridgeip", Context.MODE_PRIVATE);
				SharedPreferences.Editor bridgeEdit = bridgePrefs
						.edit();
				bridgeEdit.putString("bridgeip",
						SipConfig.bridgeIp);
				bridgeEdit.commit();
			} else {
				acc.bridgeAddresses = null;
				bridgePrefs = getApplicationContext()
						.getSharedPreferences("bridgeip", Context.MODE_PRIVATE);
				SharedPreferences.Editor bridgeEdit = bridgePrefs
						.edit();
				bridgeEdit.putString("bridgeip",
						"off");
				bridgeEdit.commit();
			}
			// The edited profile is written back through the content provider at its own id-based
			// URI.
			getContentResolver().update(
					ContentUris.withAppendedId(SipProfile.CONTENT_URI,
							acc.id), acc.toContentValues(), null, null);
		}
		// The database is closed whether or not the profile was updated, which is why
		// bindSipProfile does not close it itself on status 5.
		db.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splashStage = 22;
		activity = this;
		exitRequested = false;
		// Showing the version is best effort: any failure leaves the label unchanged.
		TextView tvversion = findViewById(R.id.spversion);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionName = pInfo.versionName;
			tvversion.setText("Version:" +pInfo.versionName);
			tvversion.setTextColor(Color.WHITE);
		} catch (Exception e) {
		}
		osVersion = Build.VERSION.RELEASE;
		acc = SipProfile.loadProfile(this,
				1L,  DBProvider.PROFILE_URI);
				prefs = new PreferenceHelper(
						getApplicationContext());
				// Reset on every launch: the call log is flagged for refresh and the call count is
				// set to "0".
				prefs.put("callLog_refresh", true);
				prefs.put("totalCalls", "0");
				try {
					ConnectivityManager conmgr = (ConnectivityManager) getSystemService(
							Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobile = conmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi = conmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					isMobileConn = mobile != null && mobile.isConnectedOrConnecting();
					isWifiConn = wifi != null && wifi.isConnectedOrConnecting();
					// When neither network is connected or connecting, or the check throws, a
					// warning is shown and onCreate returns. In that case no preference file is
					// opened, nothing is detected and StartupThread never starts.
					if(isMobileConn || isWifiConn){}else{
						showWarning("Please make sure your Network Connection is ON ");
						return;
					}
				} catch(Exception ex) {
					showWarning("Please make sure your Network Connection is ON ");
					return;
				}								
				linkPrefs = getApplicationContext()
						.getSharedPreferences("opxmllink", Context.MODE_PRIVATE);
				methodPrefs = getApplicationContext()
						.getSharedPreferences("method_name", Context.MODE_PRIVATE);
				keyPrefs = getApplicationContext()
						.getSharedPreferences("key", Context.MODE_PRIVATE);
				countryKeyPrefs = getApplicationContext()
						.getSharedPreferences("counrtkey", Context.MODE_PRIVATE);
				ispKeyPrefs = getApplicationContext()
						.getSharedPreferences("ispkey", Context.MODE_PRIVATE);
				imeiKeyPrefs = getApplicationContext()
						.getSharedPreferences("imeikey", Context.MODE_PRIVATE);
				versionKeyPrefs = getApplicationContext()
						.getSharedPreferences("versionkey", Context.MODE_PRIVATE);
				shortcutPrefs = getApplicationContext()
						.getSharedPreferences("appshortcut", Context.MODE_PRIVATE);
				locationPrefs = getApplicationContext()
						.getSharedPreferences("locationname", Context.MODE_PRIVATE);
				ispPrefs = getApplicationContext()
						.getSharedPreferences("ispname", Context.MODE_PRIVATE);
				imeiPrefs = getApplicationContext()
						.getSharedPreferences("imeinum", Context.MODE_PRIVATE);
				versionPrefs = getApplicationContext()
						.getSharedPreferences("versionnum", Context.MODE_PRIVATE);
				String savedLink = linkPrefs.getString("opxmllink", "");
				// Seed the stored link and keys when no link has been saved yet
				if (savedLink.length() == 0 || savedLink.equals("http://")) {
					// Every key is written from the static defaults, so the reads below return
					// those same values.
					SharedPreferences.Editor ip = linkPrefs.edit();
					ip.putString("opxmllink", opxmlLink);
					ip.commit();
					SharedPreferences.Editor mth = methodPrefs.edit();
					mth.putString("method_name", methodName);
					mth.commit();
					SharedPreferences.Editor wbky = keyPrefs.edit();
					wbky.putString("webkey", webKey);
					wbky.commit();
					SharedPreferences.Editor cty = countryKeyPrefs.edit();
					cty.putString("save_country_key", countryKey);
					cty.commit();
					SharedPreferences.Editor crr = ispKeyPrefs.edit();
					crr.putString("save_carrier_key", carrierKey);
					crr.commit();
					SharedPreferences.Editor imk = imeiKeyPrefs.edit();
					imk.putString("save_imei_key", imeiKey);
					imk.commit();
					SharedPreferences.Editor vrk = versionKeyPrefs.edit();
					vrk.putString("save_version_key", versionKey);
					vrk.commit();
				}
				// The static fields are always replaced from preferences. The key reads fall back
				// to the current static value and are trimmed.
				opxmlLink = linkPrefs.getString("opxmllink", "");
				methodName = methodPrefs.getString("method_name", "");
				savedMethodName = methodName;
				webKey = keyPrefs.getString("webkey", webKey).trim();
				countryKey = countryKeyPrefs.getString("save_country_key", countryKey).trim();
				carrierKey = ispKeyPrefs.getString("save_carrier_key", carrierKey).trim();
				imeiKey = imeiKeyPrefs.getString("save_imei_key", imeiKey).trim();
				versionKey = versionKeyPrefs.getString("save_version_key", versionKey).trim();
				// Write a single zero byte to the state file
				try {
					FileOutputStream fOut = openFileOutput("", MODE_PRIVATE);
					fOut.write(0);
					fOut.close();
				} catch (Exception e) {
					System.out.println("exception in ustate");
				}
				// This must come after the network check, which sets isMobileConn, and after
				// locationPrefs and ispPrefs are assigned.
				detectCountryAndIsp();
				try {
					TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// If getDeviceId throws, "00000" is used instead.
					imei = tManager.getDeviceId();
				} catch (Exception ex) {
					imei = "00000";
					AppLogger.error("Splash","Impossible to find imei !!");
				}
				try {
					PackageInfo pInfo = getApplicationContext()
							.getPackageManager().getPackageInfo(
									getApplicationContext().getPackageName(), 0);
					appVersionNum = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException ex) {
					// Fallback version text, used only when the package cannot be found.
					appVersionNum = "1.3.2";
					AppLogger.error("Splash","Impossible to find version of current package !!");
				}
				// The IMEI and the version are saved to their own preference files, using the
				// value or fallback chosen just above.
				SharedPreferences.Editor imeiSrcEdit = imeiPrefs.edit();
				imeiSrcEdit.putString("imeinum", imei);
				imeiSrcEdit.commit();
				SharedPreferences.Editor versionSrcEdit = versionPrefs.edit();
				versionSrcEdit.putString("versionnum", appVersionNum);
				versionSrcEdit.commit();
				// The status message is cleared before StartupThread starts, so no text from an
				// earlier run carries over.
				SipConfig.statusMessage = "";
				// StartupThread receives this activity and runs on its own thread, and onCreate
				// returns without waiting for it.
				new StartupThread(this).start();			
	}

}

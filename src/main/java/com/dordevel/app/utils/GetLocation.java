/*
 * Takes the last known location from the first enabled provider that has one when built, and never
 * updates it afterwards.
 */
package com.dordevel.app.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GetLocation {

	private Location location;

	public GetLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			// Once a location is found, the remaining providers are skipped.
			if (location == null) {
				location = manager.getLastKnownLocation(provider);
			}
		}
	}

	public boolean isLocationAvailable() {
		return location != null;
	}

	public double getLatitude() {
		// Call only when isLocationAvailable is true, because location is otherwise null.
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}

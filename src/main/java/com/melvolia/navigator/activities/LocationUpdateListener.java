/*
 * Adapts LocationListener callbacks to LocationSearchActivity: each location fix goes, together
 * with the stored activity, to the static applyLocation, while the status, provider enabled and
 * provider disabled callbacks have empty bodies and do nothing.
 */
package com.melvolia.navigator.activities;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each new location to the nearby search.
 */
final class LocationUpdateListener implements LocationListener {

	private final LocationSearchActivity activity;

	LocationUpdateListener(LocationSearchActivity activity) { this.activity = activity; }

	@Override
	public final void onLocationChanged(Location location) {
		LocationSearchActivity.applyLocation(activity, location);
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}
}

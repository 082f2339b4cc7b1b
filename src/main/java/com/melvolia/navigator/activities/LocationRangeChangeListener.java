/*
 * Reacts only to changes of the locationRange preference, and only once a location is known. It
 * applies the new range from the preferences, then re-applies the last known location.
 */
package com.melvolia.navigator.activities;

import android.content.SharedPreferences;

final class LocationRangeChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final LocationSearchActivity activity;

	LocationRangeChangeListener(LocationSearchActivity activity) { this.activity = activity; }

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("locationRange".equals(key)) {
			if (activity.lastLocation != null) {
				// The range is applied first, so that applyLocation runs with the updated value.
				LocationSearchActivity.applyLocationRange(activity, sharedPreferences);
				LocationSearchActivity.applyLocation(activity, activity.lastLocation);
			}
		}
	}

}

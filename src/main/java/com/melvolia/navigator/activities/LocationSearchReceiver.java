/*
 * Broadcast receiver that re-applies the activity's last known location for each broadcast it
 * receives. It does nothing while no location is known.
 */
package com.melvolia.navigator.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocationSearchReceiver extends BroadcastReceiver {

	private final LocationSearchActivity activity;

	LocationSearchReceiver(LocationSearchActivity activity) { this.activity = activity; }

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (activity.lastLocation != null) {
			LocationSearchActivity.applyLocation(activity, activity.lastLocation);
		}
	}

}

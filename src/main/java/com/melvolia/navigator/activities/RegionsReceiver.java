/*
 * Broadcast receiver that reloads its RegionsActivity's region list on every broadcast it
 * receives, ignoring the intent's contents.
 */
package com.melvolia.navigator.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RegionsReceiver extends BroadcastReceiver {

	private final RegionsActivity activity;

	RegionsReceiver(RegionsActivity activity) { this.activity = activity; }

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.loadRegions();
	}

}

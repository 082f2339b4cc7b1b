/*
 * Forwards every click to IntentLauncher.openLocationSearch with the activity captured at
 * construction, whichever view was clicked.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.intents.IntentLauncher;

/**
 * Button handler that opens location search from any BaseActivity.
 */
final class LocationSearchClickListener implements View.OnClickListener {

	private final BaseActivity activity;

	LocationSearchClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IntentLauncher.openLocationSearch(activity);
	}

}

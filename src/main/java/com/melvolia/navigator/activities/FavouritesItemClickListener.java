/*
 * Opens the detail screen for a tapped favourite, using the spot id and region id of the spot the
 * activity's adapter holds at that position.
 */
package com.melvolia.navigator.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.intents.IntentLauncher;

final class FavouritesItemClickListener implements AdapterView.OnItemClickListener {

	private final FavouritesActivity activity;

	FavouritesItemClickListener(FavouritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The raw list position is passed straight to the adapter, so positions map one to one
		// onto the adapter's spots.
		final Spot spot = activity.adapter.getSpot(position);
		IntentLauncher.openSpotDetail(activity, spot.id, spot.regionId);
	}

}

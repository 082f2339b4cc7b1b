package com.melvolia.navigator.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.db.Spot;

final class FavouritesItemClickListener implements AdapterView.OnItemClickListener {

	private final FavouritesActivity activity;

	FavouritesItemClickListener(FavouritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The spot comes from the adapter by raw position, and the spot's own regionId is passed
		// on.
		final Spot spot = activity.adapter.getSpot(position);
		activity.openSpotDetail(spot.id, spot.regionId);
	}

}

/*
 * Opens SpotDetailActivity with the ids of the activity's nearby results whose region state counts
 * as fully loaded, kept in result order.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.view.View;

import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.SearchResult;

import java.util.ArrayList;
import java.util.List;

final class LocationSearchSpotsClickListener implements View.OnClickListener {

	private final LocationSearchActivity activity;

	LocationSearchSpotsClickListener(LocationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onClick(View view) {

		final List<String> spotIds = new ArrayList<String>();

		for (SearchResult result : (List<SearchResult>) activity.nearbyResults) {
			if (Region.isFullyLoaded(result.state)) {
				spotIds.add(result.spotId);
			}
		}

		final Intent intent = new Intent(activity, SpotDetailActivity.class);
		intent.putStringArrayListExtra("com.melvolia.navigator.SPOT_ID_LIST",
				(ArrayList<String>) spotIds);
		activity.startActivity(intent);
	}

}

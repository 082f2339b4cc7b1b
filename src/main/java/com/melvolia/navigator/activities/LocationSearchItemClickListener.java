/*
 * Opens the region of a tapped search result through the activity's openRegion, passing the
 * result's spot id and region id. Every list item must be a SearchResult.
 */
package com.melvolia.navigator.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.db.SearchResult;

final class LocationSearchItemClickListener implements AdapterView.OnItemClickListener {

	private final LocationSearchActivity activity;

	LocationSearchItemClickListener(LocationSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		final SearchResult result = (SearchResult) parent.getItemAtPosition(position);
		activity.openRegion(result.spotId, result.regionId);
	}

}

/*
 * Stores the windy id set from WindySpotsTask on the activity and, if the list adapter already
 * exists, passes it on for highlighting. Otherwise the adapter picks the ids up from the activity
 * when it is built.
 */
package com.melvolia.navigator.activities;

import java.util.Set;

import de.lannofen.android.async.ResultCallback;

final class FavouritesWindyCallback implements ResultCallback {

	private final FavouritesActivity activity;

	FavouritesWindyCallback(FavouritesActivity activity) { this.activity = activity; }

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(Object result) {

		final Set<Integer> windyIds = (Set<Integer>) result;
		activity.windyIds = windyIds;

		if (activity.adapter != null) {
			activity.adapter.setHighlightedIds(windyIds);
		}
	}

}

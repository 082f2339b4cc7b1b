package com.melvolia.navigator.activities;

import java.util.Set;

import de.lannofen.android.async.ResultCallback;

final class FavouritesSetCallback implements ResultCallback {

	private final FavouritesActivity activity;

	FavouritesSetCallback(FavouritesActivity activity) { this.activity = activity; }

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(Object result) {

		final Set<String> favourites = (Set<String>) result;
		// The set is kept even before the adapter exists; an existing adapter is updated in place.
		activity.favourites = favourites;

		if (activity.adapter != null) {
			activity.adapter.setHighlightedIds(favourites);
		}
	}

}

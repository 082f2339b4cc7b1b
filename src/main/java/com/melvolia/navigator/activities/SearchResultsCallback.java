/*
 * Takes a finished asynchronous search result and shows it in the activity's result list, building
 * the list adapter on the first delivery and refilling it after that.
 */
package com.melvolia.navigator.activities;

import com.melvolia.navigator.adapter.PlaceListAdapter;

import de.lannofen.android.async.ResultCallback;

import java.util.List;

final class SearchResultsCallback implements ResultCallback {

	final SearchActivity activity;

	SearchResultsCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result) {
		// The result must be a List, or this cast throws ClassCastException.
		List results = (List) result;
		if (activity.resultAdapter == null) {
			activity.resultAdapter = new PlaceListAdapter(activity, results);
			activity.resultList.setAdapter(activity.resultAdapter);
		} else {
			activity.resultAdapter.setItems(results);
		}
	}	
}

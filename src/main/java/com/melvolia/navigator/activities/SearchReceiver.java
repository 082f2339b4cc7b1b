/*
 * Broadcast receiver that reruns the search with whatever text is currently in the activity's
 * search field, regardless of the received intent.
 */
package com.melvolia.navigator.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchReceiver extends BroadcastReceiver {

	private final SearchActivity activity;

	SearchReceiver(SearchActivity activity) { this.activity = activity; }

	@Override
	public final void onReceive(Context context, Intent intent) {
		SearchActivity.startSearch(activity, activity.searchField.getText());
	}

}

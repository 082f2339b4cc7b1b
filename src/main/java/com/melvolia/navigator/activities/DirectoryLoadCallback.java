/*
 * Receives the directory items from an async load, hides the activity's loading indicator, and
 * shows the items through a DirectoryItemAdapter with the activity's item click listener attached.
 */
package com.melvolia.navigator.activities;

import java.util.List;

import com.melvolia.navigator.adapter.DirectoryItemAdapter;

import de.lannofen.android.async.ResultCallback;

final class DirectoryLoadCallback implements ResultCallback {

	private final DirectoryActivity activity;

	DirectoryLoadCallback(DirectoryActivity activity) { this.activity = activity; }

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(Object result) {

		// Cast result
		final List list = (List) result;

		// Stop loading
		activity.hideLoading();

		// Display dir items
		activity.listView.setAdapter(new DirectoryItemAdapter(activity, list));
		activity.listView.setOnItemClickListener(activity.itemClickListener);
	}

}

/*
 * Handles taps in DirectoryActivity's list. Position 1 closes the activity; every other row holds
 * a Pair of directory id and title. Rows open DirectoryDetailActivity with the current intent's
 * extras copied over plus the row's title and id. A row titled STOKED instead loads that directory
 * and opens its WEB attribute as a URL.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.db.Directory;

import java.io.Serializable;

final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {

	private final DirectoryActivity activity;

	DirectoryItemClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		// Header row closes the list
		if (position == 1) {
			activity.finish();

		} else {

			// Get directory
			final Pair<Long, String> pair = (Pair<Long, String>) parent.getItemAtPosition(position);

			// Show detail view
			if (!pair.second.equals("STOKED")) {
				final Intent intent = new Intent(activity, DirectoryDetailActivity.class);
				// Copying the incoming extras keeps everything this list was started with. The
				// PARENT_TITLE put afterwards overwrites the copied one with the row's title.
				intent.putExtras(activity.getIntent());
				intent.putExtra("com.melvolia.navigator.PARENT_TITLE", pair.second);
				// The Long id is stored as a Serializable extra, so the receiving screen must read
				// it back as a serializable value.
				intent.putExtra("com.melvolia.navigator.DIRECTORY_ID", (Serializable) pair.first);
				activity.startActivity(intent);
			}
			// Open the publisher's home page
			else {
				final SQLiteDatabase database = DirectoryActivity.getDatabase();
				final String url = (String) Directory.findById(database, pair.first).attributes.get("WEB");
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
		}
	}

}

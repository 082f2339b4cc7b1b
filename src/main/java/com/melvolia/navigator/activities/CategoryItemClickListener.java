/*
 * Opens DirectoryActivity for a tapped category row, forwarding the SpotsActivity's current region
 * id, region title and title gradient colours together with the category taken from the selected
 * row.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	private final SpotsActivity activity;

	CategoryItemClickListener(SpotsActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		// Get item selected
		Pair<String, String> pair = (Pair<String, String>) parent.getItemAtPosition(position);

		// Create directory intent
		final Intent intent = new Intent(activity, DirectoryActivity.class);
		intent.putExtra("com.melvolia.navigator.REGION_ID", activity.region.id);
		intent.putExtra("com.melvolia.navigator.REGION_TITLE", activity.region.getTitle());
		// Each adapter item must be a Pair<String, String>: second is the shown title, passed as
		// PARENT_TITLE, and first is the category key, passed as CATEGORY. activity.region must
		// already be set when a row is tapped.
		intent.putExtra("com.melvolia.navigator.PARENT_TITLE", pair.second);
		intent.putExtra("com.melvolia.navigator.TITLE_GRAD_A", activity.region.gradientStart);
		intent.putExtra("com.melvolia.navigator.TITLE_GRAD_B", activity.region.gradientEnd);
		intent.putExtra("com.melvolia.navigator.CATEGORY", pair.first);
		activity.startActivity(intent);
	}

}

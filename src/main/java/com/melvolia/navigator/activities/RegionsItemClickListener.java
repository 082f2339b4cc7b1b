/*
 * Handles taps on the region list by turning the raw position into an index that skips the header
 * views. Indices within regions either open a region that has spots or move to another level of
 * the hierarchy. Larger indices are footer rows: first one guide row per regionItems entry, then
 * the books page.
 */
package com.melvolia.navigator.activities;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.intents.IntentLauncher;

final class RegionsItemClickListener implements AdapterView.OnItemClickListener {

	private final RegionsActivity activity;

	RegionsItemClickListener(RegionsActivity activity) { this.activity = activity; }

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		// Calculate item index
		final int index = position - activity.regionList.getHeaderViewsCount();

		// --- Check region items
		if (index >= 0 && index < activity.regions.size()) {

			final Region region = (Region) activity.regions.get(index);

			// Open region
			if (region.spots > 0) {
				activity.openRegion(null, region.id);
			}
			// Navigate up or go deeper in hierarchy
			else {
				// The first row of a non-root list is ignored. Any other row, or a root first row,
				// becomes the new parent, and the list reloads.
				if (index != 0 || region.root) {
					activity.setParentRegionId(region.id);
					activity.loadRegions();
				}
			}
		}

		// --- Check footer items
		else {

			final int itemIndex = index - activity.regions.size();

			// Show the guide text of the selected region
			if (itemIndex >= 0 && activity.regionItems != null && itemIndex < activity.regionItems.size()) {
				// A region whose id is w gets the world guide text; any other id gets the Europe
				// guide text.
				final int messageId = ((Region) activity.regionItems.get(itemIndex)).id.equals("w")
						? R.string.world_guide_text : R.string.europe_guide_text;
				new AlertDialog.Builder(activity).setMessage(messageId).setCancelable(true)
						.setNeutralButton(android.R.string.ok, null).show();
			}
			// Open the books page
			else {
				IntentLauncher.openWebView(activity, Uri.parse(
						String.format("file:///android_asset/manpage/6-books.%s.html", Currencies.language)));
			}
		}

		// Runs after every branch, so the tapped row does not keep focus.
		activity.regionList.clearChildFocus(view);
	}

}

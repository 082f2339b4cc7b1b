/*
 * Routes taps on the spot list by position. Header rows open the first spot, and rows between the
 * headers and footers open their own spot. Footer rows open the region's manual, or show a
 * file-not-found alert when getManualUri returns null.
 */
package com.melvolia.navigator.activities;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.DialogUtils;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.intents.IntentLauncher;

final class SpotsItemClickListener implements AdapterView.OnItemClickListener {

	private final SpotsActivity activity;

	SpotsItemClickListener(SpotsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		final int headerCount = activity.spotList.getHeaderViewsCount();
		final int footerCount = activity.spotList.getFooterViewsCount();

		// Header item opens the first spot
		if (position < headerCount) {
			// The first spot sits at position headerCount, so with one header a header tap opens
			// the spot at position 1.
			final Spot spot = (Spot) parent.getItemAtPosition(headerCount);
			IntentLauncher.openSpotDetail(activity, spot.id, activity.region.id);
		}

		// Spot item
		else if (position < parent.getCount() - footerCount) {
			final Spot spot = (Spot) parent.getItemAtPosition(position);
			IntentLauncher.openSpotDetail(activity, spot.id, activity.region.id);
		}

		// Footer item
		else {
			Uri manual = SpotsActivity.getManualUri(activity.region.id);
			if (manual != null) {
				IntentLauncher.openWebView(activity, manual);
			} else {
				DialogUtils.createAlertDialog(activity, R.string.error, R.string.file_not_found).show();
			}
		}
	}

}

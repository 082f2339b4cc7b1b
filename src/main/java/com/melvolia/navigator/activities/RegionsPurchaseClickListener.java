/*
 * Click listener that reads the item id from the clicked view's tag and passes it, with the
 * activity, to a_2.e.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import net.robotmedia.billing.a_2;

final class RegionsPurchaseClickListener implements View.OnClickListener {

	private final RegionsActivity activity;

	RegionsPurchaseClickListener(RegionsActivity activity) { this.activity = activity; }

	@Override
	public final void onClick(View view) {
		// The view must carry a tag, otherwise toString throws here.
		final String itemId = view.getTag().toString();
		a_2.e(activity, itemId);
	}

}

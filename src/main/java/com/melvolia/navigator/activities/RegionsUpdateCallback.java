package com.melvolia.navigator.activities;

import java.util.List;

import com.melvolia.navigator.adapter.RegionListAdapter;
import com.melvolia.navigator.db.Region;

import de.lannofen.android.async.ResultCallback;

final class RegionsUpdateCallback implements ResultCallback {

	private final RegionsActivity activity;

	RegionsUpdateCallback(RegionsActivity activity) { this.activity = activity; }

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(Object result) {

		// Cast result
		final List<Region> regions = (List<Region>) result;

		// Remove footer views
		activity.removeFooterViews();

		// Add item views
		if (RegionsActivity.getParentRegionId(activity) == null) {
			// Item and footer views are rebuilt only at the top level, where the parent region id
			// is null; the footers are always removed first.
			activity.buildItemViews();
			activity.addFooterViews();
		}

		// Set region items
		activity.regions = regions;

		// Update region adapter
		if (activity.adapter != null) {
			// The adapter is created once and reused for later results.
			activity.adapter.setRegions(activity.regions);
		} else {
			activity.adapter = new RegionListAdapter(activity, activity.regions, activity.footerClickListener);
			activity.regionList.setAdapter(activity.adapter);
		}

		// Load new children
		if (activity.regions.size() > 0) {
			final Region region = (Region) activity.regions.get(0);
			// The first region decides which children load next: 0 for a root region, otherwise
			// its childType.
			RegionsActivity.showLevelTitle(activity, region.root ? 0 : region.childType);
		}
	}

}

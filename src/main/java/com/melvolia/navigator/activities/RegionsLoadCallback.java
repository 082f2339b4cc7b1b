package com.melvolia.navigator.activities;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.tasks.RegionListTask;

import de.lannofen.android.async.ResultCallback;

final class RegionsLoadCallback implements ResultCallback {

	private final RegionsActivity activity;

	RegionsLoadCallback(RegionsActivity activity) { this.activity = activity; }

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(Object result) {

		// Cast result
		activity.regionItems = (List<Region>) result;

		// Execute list children task
		final ResultCallback childrenCallback = activity.childrenCallback;
		// Keeps the loaded regions, then lists the children of the activity's parent region; the
		// result goes to activity.childrenCallback.
		final SQLiteDatabase db = RegionsActivity.getDatabase();
		final String parentId = RegionsActivity.getParentRegionId(activity);
		new RegionListTask(childrenCallback, db, parentId).execute();
	}

}

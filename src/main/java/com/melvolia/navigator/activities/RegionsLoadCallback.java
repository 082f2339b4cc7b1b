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

		// Execute save spots task
		final ResultCallback spotCallback = activity.spotCallback;
		// Keeps the loaded regions, then saves spots with the activity's salt; the result goes to
		// activity.spotCallback.
		final SQLiteDatabase db = RegionsActivity.getDatabase();
		final String salt = RegionsActivity.getParentRegionId(activity);
		new RegionListTask(spotCallback, db, salt).execute();
	}

}

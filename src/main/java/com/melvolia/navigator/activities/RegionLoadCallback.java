/*
 * Receives the loaded region and starts both the spot query and the directory query for its id.
 */
package com.melvolia.navigator.activities;

import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.tasks.SpotQueryTask;
import com.melvolia.navigator.tasks.CategoryListTask;

import de.lannofen.android.async.ResultCallback;

final class RegionLoadCallback implements ResultCallback {
    final SpotsActivity activity;

    RegionLoadCallback(final SpotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        final Region region = (Region) result;
        // The region is stored first, because both later callbacks read its title and colours from
        // the activity.
        activity.region = region;
        final ResultCallback spotsLoadCallback = activity.spotsLoadCallback;
        // The two tasks run independently, so either list may fill first.
        new SpotQueryTask(spotsLoadCallback, SpotsActivity.getDatabase(),
                region.id).execute();
        final ResultCallback dirsLoadCallback = activity.dirsLoadCallback;
        new CategoryListTask(dirsLoadCallback, SpotsActivity.getDatabase(),
                region.id).execute();
    }
}

/*
 * Fills the directory tab of the spots activity once the directory list has loaded, adding title
 * headers, an adapter and a click handler.
 */
package com.melvolia.navigator.activities;

import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.DirectoryItemAdapter;

import java.util.List;

import de.lannofen.android.async.ResultCallback;

final class DirectoriesLoadCallback implements ResultCallback {
    final SpotsActivity activity;

    DirectoriesLoadCallback(final SpotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        final List directories = (List) result;
        // Depends on RegionLoadCallback having stored the region before it started the directory
        // task.
        final String regionTitle = activity.region.getTitle();
        final String dirHeader = activity.getString(R.string.directory_header);
        // Headers go in before setAdapter, as older ListView versions require. The false flag
        // differs from the spots list, which passes true.
        activity.addTitleHeaders(activity.dirList, regionTitle, activity.region.gradientStart,
                activity.region.gradientEnd, dirHeader, false);
        activity.dirAdapter = new DirectoryItemAdapter(activity, directories);
        activity.dirList.setAdapter(activity.dirAdapter);
        activity.dirList.setOnItemClickListener(activity.dirClickListener);
    }
}

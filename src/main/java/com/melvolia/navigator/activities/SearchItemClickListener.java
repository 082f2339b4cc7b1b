/*
 * Opens the region of the search result that was tapped, passing its spot id so that spot can be
 * singled out.
 */
package com.melvolia.navigator.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melvolia.navigator.db.SearchResult;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                  final long id) {
        // The result comes from the adapter at that position, so it must be a SearchResult row.
        final SearchResult result = (SearchResult) parent.getItemAtPosition(position);
        activity.openRegion(result.spotId, result.regionId);
    }
}

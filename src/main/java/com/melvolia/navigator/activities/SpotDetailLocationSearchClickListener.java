/*
 * Click handler bound to a SpotDetailActivity that passes it to IntentLauncher.openLocationSearch;
 * unlike LocationSearchClickListener, its activity field is package-private rather than private.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.intents.IntentLauncher;

/**
 * Opens the location search. The clicked view is ignored.
 */
final class SpotDetailLocationSearchClickListener implements View.OnClickListener {
    final SpotDetailActivity activity;

    SpotDetailLocationSearchClickListener(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        IntentLauncher.openLocationSearch(activity);
    }
}

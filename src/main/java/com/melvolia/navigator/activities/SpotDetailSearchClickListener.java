/*
 * Click handler bound to a SpotDetailActivity that passes it to IntentLauncher.openSearch, the
 * same call SearchClickListener makes for any BaseActivity.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.intents.IntentLauncher;

/**
 * Opens the search screen. The clicked view is ignored.
 */
final class SpotDetailSearchClickListener implements View.OnClickListener {
    final SpotDetailActivity activity;

    SpotDetailSearchClickListener(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        IntentLauncher.openSearch(activity);
    }
}

/*
 * Opens the search screen from whichever activity the search button belongs to.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.intents.IntentLauncher;

final class SearchClickListener implements View.OnClickListener {
    final BaseActivity activity;

    SearchClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onClick(final View v) {
        IntentLauncher.openSearch(activity);
    }
}

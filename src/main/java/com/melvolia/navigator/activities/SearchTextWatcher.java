/*
 * Starts a new search each time the search field's text changes.
 */
package com.melvolia.navigator.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Runs after every edit, including deletions, so the results track the field's current
        // contents.
        SearchActivity.startSearch(activity, s);
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
                                        final int count, final int after) {
        // don't care
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
                                    final int before, final int count) {
        // don't care
    }
}

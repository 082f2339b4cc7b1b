/*
 * Handles the keyboard's Done action in the search field. It hides the keyboard and closes the
 * search screen when the field is empty.
 */
package com.melvolia.navigator.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melvolia.navigator.Navigator;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId,
            final KeyEvent event) {
        boolean handled = false;
        // Only Done is consumed. Other actions return false, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Navigator.getInstance().hideKeyboard(v.getWindowToken());
            if (activity.searchField.getText().length() == 0) {
                activity.finish();
            }
            handled = true;
        }
        return handled;
    }
}

/*
 * Opens the activity's context menu for the tapped view.
 */
package com.melvolia.navigator.activities;

import android.view.View;

final class SpotDetailContextMenuClickListener implements View.OnClickListener {
    final SpotDetailActivity activity;

    SpotDetailContextMenuClickListener(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.openContextMenu(v);
    }
}

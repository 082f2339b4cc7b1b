/*
 * Flips the detail activity's filter flag, swaps the toolbar icon, and redraws the spots with the
 * new setting.
 */
package com.melvolia.navigator.activities;

import android.view.View;
import android.widget.ImageButton;

import com.melvolia.navigator.R;

/**
 * Toggles the best-wind filter, which is kept in bestWindOnly.
 */
final class BestWindToggleClickListener implements View.OnClickListener {
    final SpotDetailActivity activity;

    BestWindToggleClickListener(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // The flag is flipped first, so both the icon choice and showSpots get the new value.
        activity.bestWindOnly = !activity.bestWindOnly;
        ((ImageButton) activity.findViewById(R.id.btnBestWind))
                .setImageResource(activity.bestWindOnly ? R.drawable.bar_no_best_wind :
                        R.drawable.bar_best_wind);
        SpotDetailActivity.showSpots(activity, activity.bestWindOnly);
    }
}

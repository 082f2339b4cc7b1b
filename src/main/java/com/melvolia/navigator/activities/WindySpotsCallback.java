/*
 * Handles the wind lookup result for the spot detail screen. It reports failure or no windy spots,
 * or it stores the windy ids as the best-wind filter and shows the toggle button.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.R;

import java.util.Set;

import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.ui.UiUtil;

final class WindySpotsCallback implements ResultCallback {
    final SpotDetailActivity activity;

    WindySpotsCallback(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        final Set<Integer> windySpotIds = (Set<Integer>) result;
        // A null set means the lookup failed. In that case, and when the set is empty, filterIds
        // and the button are left untouched.
        if (windySpotIds == null) {
            UiUtil.showToast(activity, R.string.msg_forecast_error, true);
        } else if (windySpotIds.isEmpty()) {
            UiUtil.showToast(activity, R.string.msg_no_windy_spots, true);
        } else {
            activity.filterIds = windySpotIds;
            // One spot gets the singular message. Otherwise the count is formatted in, for example
            // 3 windy spots gives msg_windy_spots with 3.
            if (windySpotIds.size() == 1) {
                UiUtil.showMessage(activity, activity.getString(R.string.msg_windy_spot),
                        activity.getResources().getDrawable(R.drawable.bar_best_wind));
            } else {
                UiUtil.showMessage(activity,
                        activity.getString(R.string.msg_windy_spots, windySpotIds.size()),
                        activity.getResources().getDrawable(R.drawable.bar_best_wind));
            }
            // The best-wind button appears only after at least one windy spot has been found.
            activity.findViewById(R.id.btnBestWind).setVisibility(View.VISIBLE);
        }
    }
}

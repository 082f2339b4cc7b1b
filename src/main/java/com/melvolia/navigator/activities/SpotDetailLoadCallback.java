/*
 * Stores the loaded spots, shows all of them, and starts a wind lookup for their forecast ids. The
 * result goes to the activity's wind callback.
 */
package com.melvolia.navigator.activities;

import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.tasks.WindySpotsTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.lannofen.android.async.ResultCallback;

final class SpotDetailLoadCallback implements ResultCallback {
    final SpotDetailActivity activity;

    SpotDetailLoadCallback(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        final List<Spot> spots = (List<Spot>) result;
        activity.spots = spots;
        // false shows every spot. The best-wind filter applies later, once the wind data arrives.
        SpotDetailActivity.showSpots(activity, false);
        // A set, so spots that share a forecast id are only looked up once.
        final Set<Integer> windSpotIds = new HashSet<Integer>(spots.size());
        for (Spot spot : spots) {
            windSpotIds.add(spot.windGuruId);
        }
        new WindySpotsTask(activity.windyCallback, windSpotIds).execute();
    }
}

/*
 * Takes the loaded favourite spots and shows them in a MarkedListAdapter that highlights the
 * activity's current windy ids. It then starts WindySpotsTask for the spots' windGuruId values,
 * with the activity's windy callback receiving the result.
 */
package com.melvolia.navigator.activities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.melvolia.navigator.adapter.MarkedListAdapter;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.tasks.WindySpotsTask;

import de.lannofen.android.async.ResultCallback;

final class FavouritesListCallback implements ResultCallback {

	private final FavouritesActivity activity;

	FavouritesListCallback(FavouritesActivity activity) { this.activity = activity; }

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(Object result) {

		final List<Spot> spots = (List<Spot>) result;

		// Show list
		activity.adapter = new MarkedListAdapter(activity, spots, activity.windyIds);
		activity.listView.setAdapter(activity.adapter);

		// Get wind guru data
		final Set<Integer> windGuruIds = new HashSet<Integer>(spots.size());
		for (Spot spot : spots) {
			windGuruIds.add(spot.windGuruId);
		}
		new WindySpotsTask(activity.windyCallback, windGuruIds).execute();
	}

}

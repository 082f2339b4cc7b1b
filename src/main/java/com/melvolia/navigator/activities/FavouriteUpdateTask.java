/*
 * Writes a spot's favourite flag to the spot table off the main thread, then shows a toast saying
 * whether the spot was added or removed. The flag must be set on the Spot before execute, because
 * both steps read it.
 */
package com.melvolia.navigator.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;

import de.lannofen.android.ui.UiUtil;

final class FavouriteUpdateTask extends AsyncTask {

	private final Spot spot;
	private final SQLiteDatabase database;
	private final Context context;

	FavouriteUpdateTask(Spot spot, SQLiteDatabase database, Context context) {

		this.spot = spot;
		this.database = database;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		final ContentValues values = new ContentValues();
		// The boolean is stored as 1 or 0 in the fav column of the row whose _id equals spot.id.
		values.put("fav", Integer.valueOf(spot.favorite ? 1 : 0));
		database.update("spot", values, "_id=?", new String[] { spot.id });
		return null;
	}

	@Override
	protected final void onPostExecute(Object o) {
		UiUtil.showToast(context, spot.favorite ? R.string.msg_added_to_fav : R.string.msg_removed_from_fav,
				false);
	}

}

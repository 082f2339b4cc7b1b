/*
 * Runs a spot search against the database on the background thread, either by title text or by
 * distance from a location within a radius, and passes the SearchResult outcome to the
 * ResultCallback.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import com.melvolia.navigator.db.SearchResult;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class SpotSearchTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final Location location;
    private final float radius;
    private final CharSequence query;

    @Override
    protected final Object doInBackground(Object... params) {
        // A text query takes precedence over the location search
        if (!TextUtils.isEmpty(this.query)) {
            return SearchResult.searchByTitle(this.database, this.query);
        }
        return SearchResult.findNearby(this.database, this.location, this.radius);
    }

    /**
     * Sets up a title search: location stays null and radius zero, so the query is what selects
     * the search.
     */
    public SpotSearchTask(ResultCallback resultCallback, SQLiteDatabase database, CharSequence query) {
        super(resultCallback);
        this.database = database;
        this.query = query;
        this.location = null;
        this.radius = 0.0f;
    }
}

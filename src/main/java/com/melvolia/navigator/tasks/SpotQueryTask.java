/*
 * Background spot query whose mode is set by the public constructor chosen: a region id lists that
 * region's spots, a list of spot ids loads those spots, and neither lists the favourites. Each
 * public constructor delegates to the private one and leaves the field it does not take null.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Spot;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

import java.util.List;

public final class SpotQueryTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final List spotIds;
    private final String regionId;

    @Override
    protected final Object doInBackground(Object... params) {
        // The region id is tested before the id list; passing null to either one-argument
        // constructor falls through, so new SpotQueryTask(cb, db, (String) null) lists favourites.
        if (this.regionId != null) {
            return Spot.listByRegion(this.database, this.regionId);
        }
        if (this.spotIds != null) {
            return Spot.listByIds(this.database, this.spotIds);
        }
        return Spot.listFavorites(this.database);
    }

    private SpotQueryTask(ResultCallback resultCallback, SQLiteDatabase database, String regionId, List spotIds) {
        super(resultCallback);
        this.database = database;
        this.regionId = regionId;
        this.spotIds = spotIds;
    }

    public SpotQueryTask(ResultCallback resultCallback, SQLiteDatabase database) {
        this(resultCallback, database, null, null);
    }

    public SpotQueryTask(ResultCallback resultCallback, SQLiteDatabase database, String regionId) {
        this(resultCallback, database, regionId, null);
    }

    public SpotQueryTask(ResultCallback resultCallback, SQLiteDatabase database, List spotIds) {
        this(resultCallback, database, null, spotIds);
    }
}

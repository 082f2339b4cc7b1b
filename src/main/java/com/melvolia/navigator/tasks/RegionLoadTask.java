/*
 * Background lookup of a single region: doInBackground returns whatever Region.findById gives for
 * the stored database and region id, unknown ids included, and the arguments passed to execute are
 * not used.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Region;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class RegionLoadTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String regionId;

    @Override
    protected final Object doInBackground(Object... params) {
        return Region.findById(this.database, this.regionId);
    }

    public RegionLoadTask(ResultCallback resultCallback, SQLiteDatabase database, String regionId) {
        super(resultCallback);
        this.database = database;
        this.regionId = regionId;
    }
}

/*
 * Background query for the child regions of one parent: doInBackground calls Region.listChildren
 * with the stored database and parent id and returns that result unchanged, ignoring the params
 * array.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Region;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class RegionListTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String parentId;

    @Override
    protected final Object doInBackground(Object... params) {
        return Region.listChildren(this.database, this.parentId);
    }

    public RegionListTask(ResultCallback resultCallback, SQLiteDatabase database, String parentId) {
        super(resultCallback);
        this.database = database;
        this.parentId = parentId;
    }
}

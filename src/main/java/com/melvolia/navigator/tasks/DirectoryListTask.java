/*
 * Background query for the directory entries of one category in one region: doInBackground passes
 * the stored database, region id and category to Directory.listDirectories and returns its result
 * unchanged.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Directory;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class DirectoryListTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String category;
    private final String regionId;

    @Override
    protected final Object doInBackground(Object... params) {
        return Directory.listDirectories(this.database, this.regionId, this.category);
    }

    /**
     * The region id comes before the category here, matching the listDirectories call.
     */
    public DirectoryListTask(ResultCallback resultCallback, SQLiteDatabase database, String regionId, String category) {
        super(resultCallback);
        this.database = database;
        this.regionId = regionId;
        this.category = category;
    }
}

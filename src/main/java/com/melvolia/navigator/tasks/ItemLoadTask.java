/*
 * Looks up one Directory entry by the id given at construction on the background thread, and hands
 * whatever Directory.findById returns to the ResultCallback through AsyncCallbackTask.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Directory;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class ItemLoadTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final long itemId;

    @Override
    protected final Object doInBackground(Object... params) {
        return Directory.findById(this.database, this.itemId);
    }

    public ItemLoadTask(ResultCallback resultCallback, SQLiteDatabase database, long itemId) {
        super(resultCallback);
        this.database = database;
        this.itemId = itemId;
    }
}

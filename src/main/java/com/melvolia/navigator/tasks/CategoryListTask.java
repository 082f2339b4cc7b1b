/*
 * Background query for a region's category list: doInBackground calls Directory.listCategories
 * with the stored database and region id and returns its result unchanged.
 */
package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.db.Directory;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class CategoryListTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String regionId;

    @Override
    protected final Object doInBackground(Object... params) {
        // Currencies.language is read when the task runs, not when it is built, so a language
        // change between construction and execution is picked up.
        return Directory.listCategories(this.database, this.regionId, Currencies.language);
    }

    public CategoryListTask(ResultCallback resultCallback, SQLiteDatabase database, String regionId) {
        super(resultCallback);
        this.database = database;
        this.regionId = regionId;
    }
}

package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.db.Directory;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class LocalizedQueryTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String query;

    @Override
    protected final Object doInBackground(Object... params) {
        return Directory.listCategories(this.database, this.query, Currencies.language);
    }

    public LocalizedQueryTask(ResultCallback resultCallback, SQLiteDatabase database, String query) {
        super(resultCallback);
        this.database = database;
        this.query = query;
    }
}

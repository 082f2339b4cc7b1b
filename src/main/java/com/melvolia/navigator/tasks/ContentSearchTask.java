package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Directory;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class ContentSearchTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String key;
    private final String query;

    @Override
    protected final Object doInBackground(Object... params) {
        return Directory.listDirectories(this.database, this.query, this.key);
    }

    public ContentSearchTask(ResultCallback resultCallback, SQLiteDatabase database, String query, String key) {
        super(resultCallback);
        this.database = database;
        this.query = query;
        this.key = key;
    }
}

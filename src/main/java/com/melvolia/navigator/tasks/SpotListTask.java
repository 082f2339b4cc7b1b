package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Region;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

public final class SpotListTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final String name;

    @Override
    protected final Object doInBackground(Object... params) {
        return Region.findById(this.database, this.name);
    }

    public SpotListTask(ResultCallback resultCallback, SQLiteDatabase database, String name) {
        super(resultCallback);
        this.database = database;
        this.name = name;
    }
}

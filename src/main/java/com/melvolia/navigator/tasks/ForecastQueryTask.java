package com.melvolia.navigator.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Spot;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

import java.util.List;

public final class ForecastQueryTask extends AsyncCallbackTask {
    private final SQLiteDatabase database;
    private final List ids;
    private final String name;

    @Override
    protected final Object doInBackground(Object... params) {
        if (this.name != null) {
            return Spot.listByRegion(this.database, this.name);
        }
        if (this.ids != null) {
            return Spot.listByIds(this.database, this.ids);
        }
        return Spot.listFavorites(this.database);
    }

    private ForecastQueryTask(ResultCallback resultCallback, SQLiteDatabase database, String name, List ids) {
        super(resultCallback);
        this.database = database;
        this.name = name;
        this.ids = ids;
    }

    public ForecastQueryTask(ResultCallback resultCallback, SQLiteDatabase database) {
        this(resultCallback, database, null, null);
    }

    public ForecastQueryTask(ResultCallback resultCallback, SQLiteDatabase database, String name) {
        this(resultCallback, database, name, null);
    }

    public ForecastQueryTask(ResultCallback resultCallback, SQLiteDatabase database, List ids) {
        this(resultCallback, database, null, ids);
    }
}

/*
 * An Application subclass that owns the single DatabaseHelper, creating it in onCreate and closing
 * it in onTerminate. Any code reaches it through the static getDatabase, which works only after
 * onCreate has run.
 */
package com.melvolia.navigator;

import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.DatabaseHelper;

import de.lannofen.android.app.MyApplication;

public class Navigator extends MyApplication {

    // Instance attributes

    private DatabaseHelper dbHelper;

    // MyApplication

    public void onCreate() {
        super.onCreate();
        dbHelper = new DatabaseHelper(this);
    }

    // Navigator

    public static SQLiteDatabase getDatabase() {
        Navigator instance = (Navigator)getInstance();
        return instance.dbHelper.getWritableDatabase();
    }

    // Overridden

    public void onTerminate() {
        dbHelper.close();
        super.onTerminate();
    }

}

/*
 * Builds the local SQLite database "navigator" at schema version 1 by running SQL statements read
 * from a raw resource as the database is first created. The statements are applied in file order,
 * so any table must come before the rows or statements that depend on it. onUpgrade does nothing.
 */
package com.melvolia.navigator.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.melvolia.navigator.R;

import de.lannofen.android.c.StreamUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class DatabaseHelper extends SQLiteOpenHelper {

	private final Context context;
	
	public DatabaseHelper(Context context) {
		super(context, "navigator", null, 1);
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		InputStream in = context.getResources().openRawResource(R.raw.stoked);
		try {
			// Decoding as UTF-8 keeps non-ASCII text in the statements, such as German titles,
			// intact.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			// one SQL statement per non-blank line
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line.trim())) {
					db.execSQL(line);
				}
			}
		} catch (Exception e) {
			// Any read or SQL failure is logged and rethrown as SQLException, so database creation
			// fails instead of leaving a partly built schema in use.
			Log.e("Stoked Navigator", e.getMessage(), e);
			throw new SQLException("Error creating database: " + e.getMessage());
		} finally {
			// Runs on success and failure alike, so the resource stream is released either way.
			StreamUtil.closeQuietly(in);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

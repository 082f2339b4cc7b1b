/*
 * Runs place searches over the search table, joined to region for its state, spot count and
 * extended title. One search matches a title substring; the other keeps places within a distance
 * of a location. Both queries select the same nine columns in the same order, so fillFrom reads a
 * row by position. Currencies.language picks the German or English title columns.
 */
package com.melvolia.navigator.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.melvolia.navigator.Currencies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchResult {
	
	public long id;
	public String regionId;
	public String title;
	public String spotId;
	public float lat;
	public float lng;
	public int state;
	public int spots;
	public String titleEx;
	public float distance;
	
	@SuppressWarnings("resource")
	public static List<SearchResult> searchByTitle(SQLiteDatabase db, CharSequence filter) {
		Cursor cursor = null;
		String sql = Currencies.language.equalsIgnoreCase("de") 
			? "select s._id,s.spot_id,s.region_id,s.title_de,s.lat,s.lng,r.state,r.spots,r.title_ex_de from search s left outer join region r on r._id=s.region_id where s.title_de like ? order by s.title_de"
			: "select s._id,s.spot_id,s.region_id,s.title_en,s.lat,s.lng,r.state,r.spots,r.title_ex_en from search s left outer join region r on r._id=s.region_id where s.title_en like ? order by s.title_en";
		try {
			// The filter is wrapped in % so it matches anywhere in the title. For example, "surf"
			// becomes "%surf%". SQLite's LIKE ignores case for ASCII letters.
			cursor = db.rawQuery(sql, new String[] {'%' + filter.toString() + '%'});
			return readAll(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@SuppressWarnings("resource")
	public static List<SearchResult> findNearby(SQLiteDatabase db, Location location, float distance) {
		Cursor cursor = null;
		// The SQL drops rows with no spot id, no coordinates, or a latitude or longitude of
		// exactly 0. Distances are measured afterwards in Java.
		String sql = Currencies.language.equalsIgnoreCase("de") 
			? "select s._id,s.spot_id,s.region_id,s.title_de,s.lat,s.lng,r.state,r.spots,r.title_ex_de from search s left outer join region r on r._id=s.region_id" +
				" where not s.spot_id is null and not s.lat is null and not s.lng is null and s.lat <> 0.0 and s.lng <> 0.0"
			: "select s._id,s.spot_id,s.region_id,s.title_en,s.lat,s.lng,r.state,r.spots,r.title_ex_en from search s left outer join region r on r._id=s.region_id" +
				" where not s.spot_id is null and not s.lat is null and not s.lng is null and s.lat <> 0.0 and s.lng <> 0.0";
		try {
			cursor = db.rawQuery(sql, null);
			List<SearchResult> results = new ArrayList<SearchResult>(cursor.getCount());
			// One array is reused for every row. distanceBetween writes the distance in meters
			// into res[0].
			float[] res = new float[1];
			while (cursor.moveToNext()) {
				float lat = cursor.isNull(4) ? 0f : cursor.getFloat(4);
				float lng = cursor.isNull(5) ? 0f : cursor.getFloat(5);
				Location.distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng, res);
				// The limit is in meters and inclusive. A place 500 m away is kept for distance
				// 500.
				if (res[0] <= distance) {
					SearchResult sr = new SearchResult();
					sr.fillFrom(cursor);
					sr.distance = res[0];
					results.add(sr);
				}
				// Runs after each row, so the list is sorted by ascending distance when it is
				// returned.
				Collections.sort(results, new DistanceComparator());
			} 
			return results;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static List<SearchResult> readAll(Cursor cursor) {
		// Sized from the row count so the list does not grow while rows are read.
		List<SearchResult> result = new ArrayList<SearchResult>(cursor.getCount());
		while (cursor.moveToNext()) {
			SearchResult sr = new SearchResult();
			sr.fillFrom(cursor);
			result.add(sr);
		}
		return result;
	}

	private void fillFrom(Cursor cursor) {
		int i = 0;
		id = cursor.getLong(i++);
		// Null text columns become null and null coordinates become 0, while state and spots are
		// read as ints directly.
		spotId = cursor.isNull(i) ? null : cursor.getString(i);
		i++;
		regionId = cursor.isNull(i) ? null : cursor.getString(i);
		i++;
		title = cursor.isNull(i) ? null : cursor.getString(i);
		i++;
		lat = cursor.isNull(i) ? 0f : cursor.getFloat(i);
		i++;
		lng = cursor.isNull(i) ? 0f : cursor.getFloat(i);
		i++;
		state = cursor.getInt(i++);
		spots = cursor.getInt(i++);
		titleEx = cursor.isNull(i) ? null : cursor.getString(i);
	}
}

/*
 * Reads and imports spots. Each spot is a row of the spot table, left-joined to its region for the
 * extended German and English titles. All four queries select the same seventeen columns, so
 * readCursor fills a Spot by position. It splits the comma-separated wind and extra columns into
 * lists and may swap the two wave types with their winds. importFromPlist replaces a region's
 * spots with those parsed from de.spots.plist in one transaction, joining the lists back into
 * comma-separated text. The localized getters choose German when Currencies.language is "de" and
 * English otherwise.
 */
package com.melvolia.navigator.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.parser.ParseException;
import com.melvolia.navigator.parser.SpotParser;

import de.lannofen.android.text.StringUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Spot {
	
	public String id;
	public String regionId;
	public int sortNumber;
	public float latitude;
	public float longitude;
	public String usage;
	public String type1;
	public String type2;
	public int windGuruId;
	public String titleDe;
	public String titleEn;
	/**
	 * extraDe and extraEn are filled from the region's title_ex columns, not from the spot row.
	 */
	public String extraDe;
	public String extraEn;
	/**
	 * wind1 belongs to type1 and wind2 to type2. readCursor swaps each list together with its
	 * type.
	 */
	public List<String> wind1;
	public List<String> wind2;
	public List<String> extras;
	public boolean favorite;
	
	@SuppressWarnings("resource")
	public static List<Spot> listByRegion(SQLiteDatabase db, String regionId) {
		List<Spot> result = new ArrayList<Spot>();
		Cursor cursor = null;
		try {
			// Returns the region's spots in sort_number order, or an empty list.
			cursor = db.rawQuery(
					"select s._id,s.region_id,s.latitude,s.longitude,s.sort_number,s.usage,s.typ1,s.typ2,s.wind_guru_id,s.title_de,s.title_en,s.wind1,s.wind2,s.extra,s.fav,r.title_ex_de,r.title_ex_en" +
					" from spot s left outer join region r on r._id=s.region_id where s.region_id=? ORDER BY s.sort_number",
					new String[] {regionId});
			while (cursor.moveToNext()) {
				Spot spot = new Spot();
				spot.readCursor(cursor);
				result.add(spot);
			}
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressWarnings({"resource"})
	public static List<Spot> listByIds(SQLiteDatabase db, List<String> ids) {
		Cursor cursor = null;
		List<Spot> spots = new ArrayList<Spot>();
		try {
			// double single quotes so each id stays inside its SQL literal
			List<String> quotedIds = new ArrayList<String>(ids.size());
			for (String spotId : ids) {
				// String.valueOf turns a null id into the text "null" instead of throwing.
				quotedIds.add(String.valueOf(spotId).replace("'", "''"));
			}
			// The quoted ids are joined with "','" inside '%s'. For example, ids a and b'c give IN
			// ('a','b''c'). Rows come back in _id order, not in the order of ids.
			cursor = db.rawQuery(
					String.format(
							"select s._id,s.region_id,s.latitude,s.longitude,s.sort_number,s.usage,s.typ1,s.typ2,s.wind_guru_id,s.title_de,s.title_en,s.wind1,s.wind2,s.extra,s.fav,r.title_ex_de,r.title_ex_en" +
							" from spot s left outer join region r on r._id=s.region_id where s._id IN ('%s') ORDER BY s._id",
							StringUtils.join(quotedIds, "','")),
					null);
			while (cursor.moveToNext()) {
				Spot spot = new Spot();
				spot.readCursor(cursor);
				spots.add(spot);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return spots;
	}
	
	@SuppressWarnings("resource")
	public static List<Spot> listFavorites(SQLiteDatabase db) {
		Cursor cursor = null;
		List<Spot> result = new ArrayList<Spot>();
		try {
			// Favorites are stored with fav=1. They are always sorted by the German title,
			// whatever the current language.
			cursor = db.rawQuery(
					"select s._id,s.region_id,s.latitude,s.longitude,s.sort_number,s.usage,s.typ1,s.typ2,s.wind_guru_id,s.title_de,s.title_en,s.wind1,s.wind2,s.extra,s.fav,r.title_ex_de,r.title_ex_en" +
					" from spot s left outer join region r on r._id=s.region_id where s.fav=1" +
					" order by s.title_de", null);
			while (cursor.moveToNext()) {
				Spot spot = new Spot();
				spot.readCursor(cursor);
				result.add(spot);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	@SuppressWarnings("resource")
	public static Spot findById(SQLiteDatabase db, String spotId) {
		Cursor cursor = null;
		Spot spot = null;
		try {
			cursor = db.rawQuery(
					"select s._id,s.region_id,s.latitude,s.longitude,s.sort_number,s.usage,s.typ1,s.typ2,s.wind_guru_id,s.title_de,s.title_en,s.wind1,s.wind2,s.extra,s.fav,r.title_ex_de,r.title_ex_en" +
					" from spot s left outer join region r on r._id=s.region_id where s._id=?", new String[] {spotId});
			// Null when no spot has this id.
			if (cursor.moveToNext()) {
				spot = new Spot();
				spot.readCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return spot;
	}

	/**
	 * Reads the 17 columns by position, so the select lists above must keep this order.
	 */
	private void readCursor(Cursor cursor) {
		int i = 0;
		id = cursor.getString(i++);
		regionId = cursor.getString(i++);
		latitude = cursor.getFloat(i++);
		longitude = cursor.getFloat(i++);
		sortNumber = cursor.getInt(i++);
		usage = cursor.getString(i++);
		type1 = cursor.getString(i++);
		type2 = cursor.getString(i++);
		windGuruId = cursor.getInt(i++);
		titleDe = cursor.getString(i++);
		titleEn = cursor.getString(i++);
		// The wind and extra columns hold comma-separated values, the same form that
		// importFromPlist writes.
		wind1 = StringUtils.split(cursor.getString(i++), ",");
		wind2 = StringUtils.split(cursor.getString(i++), ",");
		extras = StringUtils.split(cursor.getString(i++), ",");
		favorite = cursor.getInt(i++) == 1;
		extraDe = cursor.getString(i++);
		extraEn = cursor.getString(i++);
		
		// swap the types and their winds so that the calmer wave type comes first
		if (("mediumwave".equalsIgnoreCase(type1) && "flat".equalsIgnoreCase(type2))
				|| ("bigwave".equalsIgnoreCase(type1) && ("mediumwave".equalsIgnoreCase(type2) || "flat".equalsIgnoreCase(type2)))) {
			String tempT = type2;
			type2 = type1;
			type1 = tempT;
			List<String> tempL = wind2;
			wind2 = wind1;
			wind1 = tempL;				
		}
	}
	
	public final String getLocalizedTitle() {
		return "de".equalsIgnoreCase(Currencies.language) ? titleDe : titleEn;
	}

	public final String getLocalizedExtraTitle() {
		return "de".equalsIgnoreCase(Currencies.language) ? extraDe : extraEn;
	}


	public static void importFromPlist(SQLiteDatabase db, File file, String regionId) throws ParseException, IOException {
		try {
			db.beginTransaction();
			// The spot file name is fixed and is looked up inside the given directory.
			FileReader fileReader = new FileReader(new File(file, "de.spots.plist"));
			List<Spot> spots;
			try {
				spots = SpotParser.parse(fileReader);
			} finally {
				fileReader.close();
			}
			// The region's old spots are deleted only after parsing succeeds. A parse error leaves
			// them untouched.
			db.delete("spot", "region_id=?", new String[] {regionId});
			for (Spot s : spots) {
				s.regionId = regionId;
				ContentValues values = new ContentValues();
				// The parsed id is stored as _ID. If insertOrThrow fails for any spot,
				// setTransactionSuccessful is never reached, so the delete and all earlier inserts
				// are rolled back.
				values.put(BaseColumns._ID, s.id);
				values.put("region_id", s.regionId);
				values.put("sort_number", s.sortNumber);
				values.put("latitude", s.latitude);
				values.put("longitude", s.longitude);
				values.put("usage", s.usage);
				values.put("typ1", s.type1);
				values.put("typ2", s.type2);
				values.put("wind_guru_id", s.windGuruId);
				values.put("title_de", s.titleDe);
				values.put("title_en", s.titleEn);
				// A null list is stored as NULL. Otherwise the values are joined with commas, the
				// form readCursor splits again.
				values.put("wind1", s.wind1 == null ? null : TextUtils.join(",", s.wind1));
				values.put("wind2", s.wind2 == null ? null : TextUtils.join(",", s.wind2));
				values.put("extra", s.extras == null ? null : TextUtils.join(",", s.extras));
				values.put("fav", s.favorite ? 1 : 0);
				db.insertOrThrow("spot", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}

/*
 * Stores and reads directory entries for each region. An entry is one directory row plus any
 * number of key/value rows in directory_attr that point back to it through directory_id.
 * importFromPlist replaces a region's entries with those parsed from its directory.plist inside
 * one transaction, calling the private insert for each entry. findById rebuilds one entry and its
 * attributes with two queries. The remaining lookups return simple pairs or ids for lists, and
 * listRegionIds uses Region's released state.
 */
package com.melvolia.navigator.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Pair;

import com.melvolia.navigator.parser.DirectoryPlistParser;
import com.melvolia.navigator.parser.ParseException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Directory {
	
	public long id;
	public String regionId;
	public String url;
	public String category;
	public int categorySort;
	public String title;
	public int sortNumber;
	public float lat;
	public float lng;
	/**
	 * Each map entry becomes its own directory_attr row on insert and is read back by findById.
	 */
	public Map<String, String> attributes = new HashMap<String, String>();

	{
		id = -1;
	}
	
	/**
	 * Must run inside the caller's transaction, because the entry and its attributes are separate
	 * inserts. insertOrThrow raises SQLException on failure, which stops the import before the
	 * transaction is marked successful.
	 */
	private long insert(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		// _ID is passed as null. The row id that insertOrThrow returns becomes this entry's id,
		// and each attribute row references it.
		values.putNull(BaseColumns._ID);
		values.put("category", category);
		values.put("category_sort", categorySort);
		values.put("region_id", regionId);
		values.put("sort_number", sortNumber);
		values.put("title", title);
		values.put("url", url);
		values.put("lat", lat);
		values.put("lng", lng);
		id = db.insertOrThrow("directory", null, values);
		Set<Map.Entry<String, String>> entrySet = attributes.entrySet();
		for (Map.Entry<String, String> attr : entrySet) {
			// The same ContentValues is reused. Without clear, the directory columns would be
			// carried into the directory_attr insert.
			values.clear();
			values.putNull(BaseColumns._ID);
			values.put("directory_id", id);
			values.put("key", attr.getKey());
			values.put("value", attr.getValue());
			db.insertOrThrow("directory_attr", null, values);
		}
		return id;
	}
	
	@SuppressWarnings("resource")
	public static List<Pair<String, String>> listCategories(SQLiteDatabase db, String regionId, String lang) {
		Cursor cursor = null;
		List<Pair<String, String>> cats = new ArrayList<Pair<String, String>>();
		try {
			// Groups the region's entries by category and orders the groups by category_sort. The
			// left outer join keeps categories that have no directory_cat row; their title is
			// null.
			cursor = db.rawQuery("select d.category, dc.title_de, dc.title_en from directory d left outer join directory_cat dc on dc.category=d.category" +
					" where d.region_id = ? group by d.category having count(*) > 0 order by d.category_sort", new String[] {regionId});
			// Any lang other than "de" (compared ignoring case) picks the English title. For
			// example, "DE" reads column 1 and "fr" reads column 2.
			boolean de = "de".equalsIgnoreCase(lang);
			while (cursor.moveToNext()) {
				cats.add(Pair.create(cursor.getString(0), cursor.getString(de ? 1 : 2)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cats;
	}
	
	@SuppressWarnings("resource")
	public static List<Pair<Long, String>> listDirectories(SQLiteDatabase db, String regionId, String category) {
		Cursor cursor = null;
		List<Pair<Long, String>> result = new ArrayList<Pair<Long, String>>();
		try {
			// Returns (id, title) pairs in sort_number order, or an empty list when the region has
			// no entries in that category.
			cursor = db.rawQuery("select _id, title from directory where region_id = ? and category = ? order by sort_number", new String[] {regionId, category});
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String title = cursor.getString(1);
				result.add(Pair.create(id, title));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	public static void importFromPlist(SQLiteDatabase db, File file, String regionId) throws ParseException, IOException {
		try {
			// The transaction starts before parsing. A parse or IO error therefore reaches
			// endTransaction without setTransactionSuccessful, and nothing is changed.
			db.beginTransaction();
			FileReader fileReader = new FileReader(new File(file, "directory.plist"));
			List<Directory> directories;
			try {
				directories = DirectoryPlistParser.parse(fileReader);
			} finally {
				fileReader.close();
			}
			// The region's old entries are deleted only after the file has parsed fully.
			db.delete("directory", "region_id=?", new String[] {regionId});
			for (Directory d : directories) {
				// The region id comes from the argument, not from the file.
				d.regionId = regionId;
				d.insert(db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	@SuppressWarnings("resource")
	public static Directory findById(SQLiteDatabase db, long id) {
		Cursor cursor = null;
		Directory directory = null;
		try {
			cursor = db.rawQuery("select _id, category, category_sort, region_id, sort_number, title, " +
					"url, lat, lng from directory where _id = ?", new String[] {String.valueOf(id)});
			// When no row matches, directory stays null and null is returned.
			if (cursor.moveToNext()) {
				directory = new Directory();
				directory.id = cursor.getLong(0);
				directory.category = cursor.getString(1);
				directory.categorySort = cursor.getInt(2);
				directory.regionId = cursor.getString(3);
				directory.sortNumber = cursor.getInt(4);
				directory.title = cursor.getString(5);
				directory.url = cursor.getString(6);
				directory.lat = cursor.getFloat(7);
				directory.lng = cursor.getFloat(8);
				// The first cursor is closed before the variable is reused, so the finally block
				// only has to close the attribute cursor.
				cursor.close();
				cursor = db.rawQuery("select key, value from directory_attr where directory_id = ?", new String[] {String.valueOf(id)});
				while (cursor.moveToNext()) {
					directory.attributes.put(cursor.getString(0), cursor.getString(1));
				}
			}
			return directory;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressWarnings("resource")
	public static List<String> listRegionIds(SQLiteDatabase db) {
		List<String> result = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Only regions in the released state that have at least one spot are listed. The
			// constant is written into the SQL as a number.
			cursor = db.rawQuery("select _id from region where state=" + Region.STATE_RELEASED + " and spots>0", null);
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}

/*
 * Loads and updates regions. A region combines a region row, a structure row that gives its parent
 * and sort order, and an optional price from price_tier for the currency in Currencies. Every
 * select lists its columns in one fixed order, so the private readCursor fills a Region by
 * position. A "root" column, where the query has one, decides root; otherwise a null parent does.
 * Each state update runs in its own transaction.
 */
package com.melvolia.navigator.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.melvolia.navigator.Currencies;

import java.util.ArrayList;
import java.util.List;

public final class Region {
	
	/**
	 * Only this state counts as fully loaded, and Directory.listRegionIds uses it to pick released
	 * regions.
	 */
	public static final int STATE_RELEASED = 5;

	public String id;
	public String parentId;
	public int sortOrder;
	public int gradientStart;
	public int gradientEnd;
	public int color;
	public int spots;
	public int directoryCount;
	public String titleDe;
	public String titleEn;
	public float price;
	public int state;
	public boolean root;
	public int childType;
	
	public static boolean isFullyLoaded(int state) {
		return state == STATE_RELEASED;
	}
	
	public final String getTitle() {
		// The comparison ignores case, and any language other than "de" gets the English title.
		return Currencies.language.equalsIgnoreCase("de") ? titleDe : titleEn;
	}
	
	/**
	 * Reads the first 13 columns by position, so every query that uses it must keep this column
	 * order.
	 */
	private void readCursor(Cursor cursor) {
		int i = 0;
		id = cursor.getString(i++);
		parentId = cursor.getString(i++);
		sortOrder = cursor.getInt(i++);
		gradientStart = cursor.getInt(i++);
		gradientEnd = cursor.getInt(i++);
		color = cursor.getInt(i++);
		spots = cursor.getInt(i++);
		directoryCount = cursor.getInt(i++);
		titleDe = cursor.getString(i++);
		titleEn = cursor.getString(i++);
		price = cursor.getFloat(i++);
		state = cursor.getInt(i++);
		childType = cursor.getInt(i++);
		// getColumnIndex returns -1 when the query has no "root" column, as in findById. In that
		// case a region without a parent counts as root.
		int col = cursor.getColumnIndex("root");
		if (col != -1) {
			root = cursor.getInt(col) == 1;
		} else {
			root = parentId == null;
		}
	}
	
	@SuppressWarnings("resource")
	public static Region findById(SQLiteDatabase db, String id) {
		Region result = null;
		Cursor cursor = null;
		try {
			// The price comes from a left outer join, so a region with no tier for the current
			// currency is still returned.
			cursor = db.rawQuery(
					"select r._id, s.parent, s.sort, r.grad_a, r.grad_b, r.col, r.spots, r.dirs, r.title_de, r.title_en, p.price, r.state, r.child_type " +
					"from region r, structure s left outer join price_tier p on p.tier=r.tier and p.currency=? where r._id=? and s.region=r._id",
					new String[] {Currencies.currency.getCurrencyCode(), id});
			if (cursor.moveToNext()) {
				result = new Region();
				result.readCursor(cursor);
			}
			// Null when no region and structure row match the id.
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressWarnings("resource")
	public static List<Region> listChildren(SQLiteDatabase db, String parentId) {
		Cursor cursor = null; 
		List<Region> regions = new ArrayList<Region>();
		try {
			// A null or empty parentId lists the root regions with root set to 1.
			if (TextUtils.isEmpty(parentId)) {
				cursor = db.rawQuery("select r._id, s.parent, s.sort, r.grad_a, r.grad_b, r.col, r.spots, r.dirs, r.title_de, r.title_en, p.price, r.state, r.child_type, 1 \"root\" from region r, structure s " +
						"left outer join price_tier p on p.tier = r.tier and p.currency = ? " +
						"where s.region=r._id and s.root=1 order by s.sort", new String[] {Currencies.currency.getCurrencyCode()});
			} else {
				// Matches the parent's own structure row as well as its direct children, with root
				// set to 0. Ordering by s.parent, then s.sort, keeps each group together.
				cursor = db.rawQuery("select r._id, s.parent, s.sort, r.grad_a, r.grad_b, r.col, r.spots, r.dirs, r.title_de, r.title_en, p.price, r.state, r.child_type, 0 \"root\" from region r, structure s " +
						"left outer join price_tier p on p.tier = r.tier and p.currency = ? " +
						"where (s.parent=? or s.region=?) and r._id=s.region order by s.parent, s.sort", new String[] {Currencies.currency.getCurrencyCode(), parentId, parentId});
			}
			while (cursor.moveToNext()) {
				Region c = new Region();
				c.readCursor(cursor);
				regions.add(c);
			}
			return regions;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressWarnings("resource")
	public static List<Region> listVisible(SQLiteDatabase db) {
		Cursor cursor = null;
		List<Region> regions = new ArrayList<Region>();
		try {
			// Only id, spots and the titles are real data. The other columns are constants that
			// keep readCursor's 14 positional reads valid. Only regions in states 3 and 4 are
			// listed.
			cursor = db.rawQuery("select _id, '', 0, 0, 0, 0, spots, 0, title_de, title_en, 0.0, 0, 0, 0 \"root\" from region " +
					"where state IN (3,4)  order by _id", null);
			while (cursor.moveToNext()) {
				Region c = new Region();
				c.readCursor(cursor);
				regions.add(c);
			}
			return regions;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public static int updateState(SQLiteDatabase db, String id, int state) {
		ContentValues values = new ContentValues(1);
		values.put("state", state);
		try {
			db.beginTransaction();
			// Returns the number of rows changed: 0 for an unknown id, otherwise 1 per matching
			// row.
			int i = db.update("region", values, "_id=?", new String[] {id});
			db.setTransactionSuccessful();
			return i;
		} finally {
			db.endTransaction();
		}
	}

	public static int updateStateTree(SQLiteDatabase db, String id, int state, boolean recursive) {
		ContentValues values = new ContentValues(1);
		values.put("state", state);
		try {
			int count;
			db.beginTransaction();
			if (recursive) {
				// "state<?" means a state is only raised, never lowered. With recursive, LIKE id%
				// matches the region and every id that begins with it. For example, "ab" matches
				// "ab" and "abc".
				count = db.update("region", values, "_id like ? and state<?", new String[] {String.valueOf(id + '%'), String.valueOf(state)});
			} else {
				count = db.update("region", values, "_id=? and state<?", new String[] {id, String.valueOf(state)});
			}
			db.setTransactionSuccessful();
			return count;
		} finally {
			db.endTransaction();
		}
	}

	@SuppressWarnings("resource")
	public static List<Pair<String, String>> listParentLinks(SQLiteDatabase db) {
		List<Pair<String, String>> parentLinks = new ArrayList<Pair<String, String>>();
		Cursor cursor = null;
		try {
			// Returns (region, parent) pairs in _ID order. The parent is null for regions that
			// have none.
			cursor = db.query("structure", new String[] {"region", "parent"}, null, null, null, null, BaseColumns._ID);
			while (cursor.moveToNext()) {
				parentLinks.add(Pair.create(cursor.getString(0), cursor.isNull(1) ? null : cursor.getString(1)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return parentLinks;
	}
}

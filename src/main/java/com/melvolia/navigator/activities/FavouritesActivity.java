/*
 * Favourite spots screen that loads the spots in a background SpotQueryTask, whose results go to
 * loadCallback. Tapping a spot goes to the item click listener, and a long press offers a context
 * menu that removes the spot from the favourites. The context menu reads the spot from adapter by
 * the pressed position, so adapter must already be set when the menu opens.
 */
package com.melvolia.navigator.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.MarkedListAdapter;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.tasks.SpotQueryTask;

import de.lannofen.android.async.ResultCallback;

import java.util.Set;

/**
 * Show the list of favourite spots.
 */
public class FavouritesActivity extends BaseActivity {

	ListView listView;
	MarkedListAdapter adapter;
	Set windyIds;

	private final AdapterView.OnItemClickListener itemClickListener = new FavouritesItemClickListener(
			this);

	final ResultCallback windyCallback = new FavouritesWindyCallback(this);

	private final ResultCallback loadCallback = new FavouritesListCallback(
			this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites);

		listView = (ListView) findViewById(R.id.listView1);
		// The text view is shown in place of the list while the list has no items.
		listView.setEmptyView(findViewById(R.id.textView1));
		listView.setOnItemClickListener(itemClickListener);

		// register for context menu
		registerForContextMenu(listView);

		final SQLiteDatabase db;
		AsyncTask<Void, ?, ?> task;

		// load the favourites within a background task
		db = Navigator.getDatabase();
		task = new SpotQueryTask(loadCallback, db);
		task.execute();
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// inflate menu layout
		final MenuInflater inflater;
		String title;
		AdapterView.AdapterContextMenuInfo info;
		int index;
		Spot spot;

		// fill menu
		inflater = getMenuInflater();
		inflater.inflate(R.menu.del_fav_context, menu);

		// get spot name for title
		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		index = info.position;
		spot = this.adapter.getSpot(index);
		title = spot.getLocalizedTitle();

		menu.setHeaderTitle(title);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final boolean result;
		AdapterView.AdapterContextMenuInfo info;
		int index;
		Spot spot;

		// Both menu callbacks map the pressed row to a spot through its list position, so they
		// rely on that position matching the adapter index.
		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		index = info.position;
		spot = this.adapter.getSpot(index);

		// Deleting updates the shown list at once, then clears the flag before updateFavourite, so
		// the background task receives the spot with favourite set to false.
		switch (item.getItemId()) {
			case R.id.itemDelFromFavs:
				this.adapter.removeSpot(spot);
				spot.favorite = false;
				updateFavourite(spot);
				result = true;
				break;

			default:
				result = super.onContextItemSelected(item);
				break;
		}

		return result;
	}
}

package com.melvolia.navigator.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.tasks.DirectoryListTask;

import de.lannofen.android.async.ResultCallback;

/**
 * Show the list of directories.
 */
public class DirectoryActivity extends BaseActivity {

	ListView listView;

	final AdapterView.OnItemClickListener itemClickListener = new DirectoryItemClickListener(this);

	private final ResultCallback callback = new DirectoryLoadCallback(this);

	// add the title headers taken from the intent extras to the list
	static void showRegionTitle(final DirectoryActivity activity) {
		final Bundle extras = activity.getIntent().getExtras();
		final String title = extras.getString("com.melvolia.navigator.REGION_TITLE");
		final String subtitle = extras.getString("com.melvolia.navigator.PARENT_TITLE");
		final int colorDark = extras.getInt("com.melvolia.navigator.TITLE_GRAD_A");
		final int colorLight = extras.getInt("com.melvolia.navigator.TITLE_GRAD_B");
		activity.addTitleHeaders(activity.listView, title, colorDark, colorLight, subtitle, true);
	}

	// hide the progress view and add the title headers before the entries are shown
	final void hideLoading() {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		showRegionTitle(this);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before bindButtons and findViewById can find any views.
		setContentView(R.layout.directory);
		bindButtons();

		listView = (ListView) findViewById(R.id.listView1);

		// find the region to be shown
		final Intent intent;
		final SQLiteDatabase db;
		String regionId;
		String category;
		AsyncTask<Void, ?, ?> task;

		intent = getIntent();
		// Missing extras give null, and that null is passed on to the task unchanged.
		regionId = intent.getStringExtra("com.melvolia.navigator.REGION_ID");
		category = intent.getStringExtra("com.melvolia.navigator.CATEGORY");

		// start loading the entries within a background task
		db = Navigator.getDatabase();
		// The query runs off the UI thread, and its results arrive through the callback.
		task = new DirectoryListTask(callback, db, regionId, category);

		task.execute();
	}

}

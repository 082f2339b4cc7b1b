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
import com.melvolia.navigator.db.Directory;
import com.melvolia.navigator.tasks.ItemLoadTask;

import de.lannofen.android.async.ResultCallback;

public class DirectoryDetailActivity extends BaseActivity {

	Directory directory;

	ListView listView;

	private final ResultCallback callback = new DirectoryDetailLoadCallback(this);

	final AdapterView.OnItemClickListener itemClickListener = new DetailEntryClickListener(this);

	// add the title headers taken from the intent extras to the list
	static void showRegionTitle(final DirectoryDetailActivity activity) {
		final Bundle extras = activity.getIntent().getExtras();
		final String title = extras.getString("com.melvolia.navigator.REGION_TITLE");
		final String subtitle = extras.getString("com.melvolia.navigator.PARENT_TITLE");
		final int colorDark = extras.getInt("com.melvolia.navigator.TITLE_GRAD_A");
		final int colorLight = extras.getInt("com.melvolia.navigator.TITLE_GRAD_B");
		activity.addTitleHeaders(activity.listView, title, colorDark, colorLight, subtitle, true);
	}

	// hide the progress view of the shared layout and add the title headers before the details
	// are shown; the entry's full name, where it has one, replaces its short title as subtitle
	final void prepareDetails() {
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		if (directory.attributes.containsKey("NAME")) {
			getIntent().putExtra("com.melvolia.navigator.PARENT_TITLE", directory.attributes.get("NAME"));
		}
		showRegionTitle(this);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);
		bindButtons();

		listView = (ListView) findViewById(R.id.listView1);

		// find the directory to be shown
		final Intent intent;
		final SQLiteDatabase db;
		long directoryId;
		AsyncTask<Void, ?, ?> task;

		intent = getIntent();
		// Reads 0 when the extra is missing.
		directoryId = intent.getLongExtra("com.melvolia.navigator.DIRECTORY_ID", 0);

		// start loading the directory within a background task
		db = Navigator.getDatabase();
		// The directory is loaded off the UI thread and handed to the callback.
		task = new ItemLoadTask(callback, db, directoryId);

		task.execute();

	}
}

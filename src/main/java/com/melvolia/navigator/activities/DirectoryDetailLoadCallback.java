/*
 * Receives the loaded Directory from an async load, stores it on the DirectoryDetailActivity and
 * fills its detail list. prepareDetails runs first, then NAME is dropped from the attributes. If
 * the directory has a picture file, it is added as a list header. Only after that is the adapter
 * set and the click listener attached.
 */
package com.melvolia.navigator.activities;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.DirectoryDetailAdapter;
import com.melvolia.navigator.db.Directory;

import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.c.StorageDirs;

import java.io.File;

final class DirectoryDetailLoadCallback implements ResultCallback {

	private final DirectoryDetailActivity activity;

	DirectoryDetailLoadCallback(DirectoryDetailActivity activity) { this.activity = activity; }

	@Override
	public final void onResult(Object result) {

		// Cast result
		final Directory dir = (Directory) result;
		activity.directory = dir;

		// Prepare detail values
		activity.prepareDetails();
		// NAME is removed after prepareDetails and before the adapter is built, so the adapter
		// never receives it as an attribute.
		activity.directory.attributes.remove("NAME");

		// Show picture
		if (!TextUtils.isEmpty(activity.directory.url)) {

			final View view = activity.getLayoutInflater().inflate(R.layout.dir_detail_image, null);
			final ImageView image = (ImageView) view.findViewById(R.id.imageView1);
			// The path is regionId/url, so region 12 with url a.jpg looks for 12/a.jpg. When no
			// file is found, no header is added.
			final File file = StorageDirs.findFile(activity.directory.regionId + "/" + activity.directory.url);

			if (file != null) {
				image.setImageURI(Uri.fromFile(file));
				// The header is added before setAdapter and passes false for selectable, so
				// tapping the picture does not behave like a normal row.
				activity.listView.addHeaderView(view, null, false);
			}
		}

		// Display details
		activity.listView.setAdapter(new DirectoryDetailAdapter(activity, activity.directory));
		activity.listView.setOnItemClickListener(activity.itemClickListener);
	}

}

package com.melvolia.navigator.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Acts on a tapped attribute row according to its key; keys match regardless of case.
 */
final class DetailEntryClickListener implements AdapterView.OnItemClickListener {

	private final DirectoryDetailActivity activity;

	DetailEntryClickListener(DirectoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		// Header row closes the detail view
		if (position == 1) {
			// Position 1 closes the screen, as in the directory list.
			activity.finish();

		} else {

			// Get item
			final Map.Entry<String, String> entry = (Map.Entry<String, String>) parent
					.getItemAtPosition(position);
			final String key = entry.getKey();

			if ("PERSON".equalsIgnoreCase(key)) {
				// No action for persons

			} else if ("ADDR".equalsIgnoreCase(key) || "STREET".equalsIgnoreCase(key)) {

				// Either address row opens maps with STREET and ADDR joined by a comma before
				// encoding, so "Main St" and "Town" query "Main St,Town"; a missing one is left out.
				final String address = (String) activity.directory.attributes.get("STREET");
				final String city = (String) activity.directory.attributes.get("ADDR");
				final String query = address == null ? city : city == null ? address : address + "," + city;
				final Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(query));
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The explicit class name limits the intent to that maps app.
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				activity.startActivity(intent);

			} else if ("CELL".equalsIgnoreCase(key) || "PHONE".equalsIgnoreCase(key)) {

				String number = entry.getValue();
				// The tel: prefix is added only when missing, so stored numbers may carry it or
				// not; mailto: below works the same way.
				if (!number.startsWith("tel:")) {
					number = "tel:" + number;
				}
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(number)));

			} else if ("FAX".equalsIgnoreCase(key) || "SKYPE".equalsIgnoreCase(key)) {
				// Ignore

			} else if ("EMAIL".equalsIgnoreCase(key)) {

				String email = entry.getValue();
				if (!email.startsWith("mailto:")) {
					email = "mailto:" + email;
				}
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(email)));

			} else if ("WEB".equalsIgnoreCase(key)) {

				String url = entry.getValue();
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

			} else if ("INFO".equalsIgnoreCase(key)) {
				// No action for info entries
			}
		}
	}

}

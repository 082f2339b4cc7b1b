/*
 * Dialog button listener that opens the legend page bundled in the assets in the web view,
 * choosing the file by Currencies.language.
 */
package com.melvolia.navigator.activities;

import android.content.DialogInterface;
import android.net.Uri;

import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.intents.IntentLauncher;

final class LegendClickListener implements DialogInterface.OnClickListener {

	private final SpotsActivity activity;

	LegendClickListener(SpotsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// For a language value of de, this opens 4-legend-i.de.html in the manpage asset folder.
		IntentLauncher.openWebView(activity, Uri.parse(
				String.format("file:///android_asset/manpage/4-legend-i.%s.html",
						Currencies.language)));
	}

}

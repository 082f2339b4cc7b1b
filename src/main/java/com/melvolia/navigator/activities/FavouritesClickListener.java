/*
 * Click listener that opens the favourites screen from any BaseActivity through
 * IntentLauncher.openFavourites, ignoring which view was clicked.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.intents.IntentLauncher;

final class FavouritesClickListener implements View.OnClickListener {

	private final BaseActivity activity;

	FavouritesClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		IntentLauncher.openFavourites(activity);
	}

}

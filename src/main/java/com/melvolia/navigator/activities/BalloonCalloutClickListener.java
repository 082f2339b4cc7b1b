/*
 * Opens the HTML page of the activity's current spot when the balloon's callout button is tapped.
 */
package com.melvolia.navigator.activities;

import android.view.View;

import com.melvolia.navigator.intents.IntentLauncher;

final class BalloonCalloutClickListener implements View.OnClickListener {
    final SpotBalloonFocusListener listener;

    BalloonCalloutClickListener(final SpotBalloonFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        // Reads the spot when the tap happens, so it opens whichever spot the focus listener last
        // stored.
        IntentLauncher.openSpotHtml(this.listener.activity, listener.activity.spot);
    }
}

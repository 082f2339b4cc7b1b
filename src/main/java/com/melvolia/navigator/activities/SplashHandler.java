/*
 * Moves from the splash screen to the regions list when it gets message code 1.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            final Intent intent = new Intent(activity, RegionsActivity.class);
            activity.startActivity(intent);
            // Finishing the splash activity takes it off the back stack, so Back does not return
            // to it.
            activity.finish();
        }
    }
}

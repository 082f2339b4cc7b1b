package com.melvolia.navigator.activities;

import de.lannofen.android.async.ResultCallback;

final class ForecastHtmlCallback implements ResultCallback {
    final SpotDetailActivity activity;

    ForecastHtmlCallback(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        // The asset base URL lets relative links and images in the forecast HTML load from the
        // app's assets.
        activity.webView.loadDataWithBaseURL("file:///android_asset/", (String) result, "text/html",
                "utf-8", null);
    }
}

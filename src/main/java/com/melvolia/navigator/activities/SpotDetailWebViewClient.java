package com.melvolia.navigator.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends outside http links from the forecast WebView to an external viewer. Other links stay
 * inside the WebView.
 */
final class SpotDetailWebViewClient extends WebViewClient {
    final SpotDetailActivity activity;

    SpotDetailWebViewClient(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean handled = false;
        // Only plain http URLs outside the publisher's mobile host leave the app. Https links,
        // links on that host and empty URLs return false, so the WebView loads them itself.
        if (!TextUtils.isEmpty(url) && url.startsWith("http://") &&
                !url.startsWith("http://mobile.publisher.example/")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            handled = true;
        }
        return handled;
    }
}

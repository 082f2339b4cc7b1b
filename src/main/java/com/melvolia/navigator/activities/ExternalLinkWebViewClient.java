/*
 * Sends plain http links outside the publisher's mobile site to an external viewer and reports
 * them as handled. Every other URL loads inside WebViewActivity's own view.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ExternalLinkWebViewClient extends WebViewClient {

	private final WebViewActivity activity;

	ExternalLinkWebViewClient(WebViewActivity activity) { this.activity = activity; }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning false lets the WebView load the URL itself, which is what happens for empty,
		// https and publisher-site URLs.
		boolean result = false;

		if (!TextUtils.isEmpty(url) && url.startsWith("http://")
				&& !url.startsWith("http://mobile.publisher.example/")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			result = true;
		}

		return result;
	}

}

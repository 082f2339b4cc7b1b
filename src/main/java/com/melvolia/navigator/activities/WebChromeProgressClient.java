/*
 * Forwards page load progress to the activity's window progress bar, scaling the 0 to 100 value
 * into the 0 to 10000 range, so 50 becomes 5000.
 */
package com.melvolia.navigator.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeProgressClient extends WebChromeClient {

	private final WebViewActivity activity;

	WebChromeProgressClient(WebViewActivity activity) { this.activity = activity; }

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		activity.setProgress(newProgress * 100);
	}
}

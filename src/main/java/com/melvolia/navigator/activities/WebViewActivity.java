package com.melvolia.navigator.activities;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows the intent's data URL, or the HTML passed in WEB_DATA with the data URL as its base.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		final WebView webView = new WebView(this);
		webView.setWebViewClient(new ExternalLinkWebViewClient(this));
		webView.setWebChromeClient(new WebChromeProgressClient(this));
		setContentView(webView);

		final String url = getIntent().getDataString();
		final String data = getIntent().getStringExtra("com.melvolia.navigator.WEB_DATA");
		if (data != null) {
			webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
		} else {
			webView.loadUrl(url);
		}
	}
}

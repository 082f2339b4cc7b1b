/*
 * Receives the notification text fetched in the background and records the check time in the
 * default preferences. When the text is non-empty, it shows it in WebViewActivity, with the
 * manpage asset folder as the page's base URI.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.d.PreferenceUtil;

final class RegionsNotificationCallback implements ResultCallback {

	private final RegionsActivity activity;

	RegionsNotificationCallback(RegionsActivity activity) { this.activity = activity; }

	@Override
	public final void onResult(Object result) {

		// Cast result
		final String notification = (String) result;

		// Update last check date
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The time is saved even when no notification came back, so lastNotificationCheck marks
		// when the last check ran, not when a notification was last shown.
		PreferenceUtil.commitAsync(
				preferences.edit().putLong("lastNotificationCheck", System.currentTimeMillis()));

		// Show notification
		if (!TextUtils.isEmpty(notification)) {

			final Intent intent = new Intent(activity, WebViewActivity.class);
			intent.setData(Uri.parse("file:///android_asset/manpage/"));
			intent.putExtra("com.melvolia.navigator.WEB_DATA", notification);
			activity.startActivity(intent);
		}
	}

}

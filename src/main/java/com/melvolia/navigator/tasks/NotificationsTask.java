/*
 * Downloads the notification feed as a string for the given timestamp, language and app version.
 * It returns null on any exception, so the callback sees null instead of an error.
 */
package com.melvolia.navigator.tasks;

import com.melvolia.navigator.Currencies;

import de.lannofen.android.app.MyApplication;
import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.net.NetworkClient;

public final class NotificationsTask extends AsyncCallbackTask {
    private long timestamp;

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchNotifications();
    }

    public NotificationsTask(ResultCallback resultCallback, long timestamp) {
        super(resultCallback);
        this.timestamp = timestamp;
    }

    private String fetchNotifications() {
        // The long timestamp is written as a plain decimal, so 1700 becomes timestamp=1700.
        String feedUrl = String.format("http://api.windguide.example/notifications/notifications.php?timestamp=%d&lang=%s&android=true&version=%s", this.timestamp, Currencies.language, MyApplication.getVersionName());
        try {
            return NetworkClient.getInstance().downloadString(feedUrl);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Sends the given spot ids in one request to the wind forecast service and parses the response
 * text into a Set of ids with DialogUtils.parseIds for the ResultCallback. The result is null when
 * the network is unavailable, the id set is null or empty, no stream opens, or any exception
 * occurs.
 */
package com.melvolia.navigator.tasks;

import android.util.Log;

import com.melvolia.navigator.DialogUtils;

import de.lannofen.android.app.MyApplication;
import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.c.StreamUtil;
import de.lannofen.android.net.NetworkClient;
import de.lannofen.android.text.StringUtils;

import java.io.InputStream;
import java.util.Set;

public final class WindySpotsTask extends AsyncCallbackTask {
    private final Set spotIds;

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchWindySpots();
    }

    public WindySpotsTask(ResultCallback resultCallback, Set spotIds) {
        super(resultCallback);
        this.spotIds = spotIds;
    }

    private Set fetchWindySpots() {
        // These checks run before any URL is built, so an empty set never reaches the network.
        if (MyApplication.isNetworkAvailable() && this.spotIds != null && !this.spotIds.isEmpty()) {
            // The ids are joined with commas, so a set holding 12 and 45 sends spots=12,45 in the
            // set's iteration order.
            String windUrl = String.format("http://api.windguide.example/wind/forecast.php?salt=SALT_PLACEHOLDER&spots=%s", StringUtils.join(this.spotIds, ","));
            InputStream content = null;
            try {
                content = NetworkClient.getInstance().openStream(windUrl);
                if (content != null) {
                    return DialogUtils.parseIds(StreamUtil.readText(content));
                }
                return null;
            } catch (Exception e) {
                Log.e(MyApplication.getAppName(), "Error refreshing windy spots", e);
                return null;
            } finally {
                StreamUtil.closeQuietly(content);
            }
        } else {
            return null;
        }
    }
}

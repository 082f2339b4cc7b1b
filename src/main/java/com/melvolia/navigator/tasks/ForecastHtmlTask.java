/*
 * Builds a forecast page request for one spot from the constructor's id, unit flag and wind unit,
 * and fetches it on the background thread through NetworkClient. The returned HTML is rewritten so
 * it renders from bundled assets, and the String goes to the ResultCallback through
 * AsyncCallbackTask. Any failure is logged and becomes null.
 */
package com.melvolia.navigator.tasks;

import android.app.AlarmManager;
import android.net.Uri;
import android.util.Log;

import com.melvolia.navigator.Currencies;

import de.lannofen.android.app.MyApplication;
import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.c.StorageDirs;
import de.lannofen.android.c.StreamUtil;
import de.lannofen.android.net.NetworkClient;

import java.io.InputStream;

public final class ForecastHtmlTask extends AsyncCallbackTask {
    private final boolean metric;
    private final int windGuruId;
    private final String windUnit;

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchForecast();
    }

    public ForecastHtmlTask(ResultCallback resultCallback, int windGuruId, boolean metric, String windUnit) {
        super(resultCallback);
        this.windGuruId = windGuruId;
        this.metric = metric;
        this.windUnit = windUnit;
    }

    private String fetchForecast() {
        // The boolean becomes 0 or 1, so metric=true yields metric=1. The version name is
        // Uri-encoded so spaces or symbols in it cannot break the query string.
        String forecastUrl = String.format("http://api.windguide.example/wind/forecast-html.php?salt=SALT_PLACEHOLDER&spot=%d&lang=%s&metric=%d&wind=%s&android=true&V=%s", this.windGuruId, Currencies.language, this.metric ? 1 : 0, this.windUnit, Uri.encode(MyApplication.getVersionName()));
        InputStream content = null;
        try {
            // The cache directory and the platform's half-day interval constant (twelve hours) are
            // passed along with the URL.
            content = NetworkClient.getInstance().openStream(forecastUrl, StorageDirs.getCacheDir(), AlarmManager.INTERVAL_HALF_DAY);
            if (content != null) {
                // Point images and stylesheet to the bundled assets and make the page background transparent
                return StreamUtil.readText(content).replaceAll("=\"wg_images/", "=\"file:///android_asset/wg_images/").replaceAll("/wgstyle(_2x)?.css\"", "/wgstyle_android.css\"").replaceFirst("background-color:black;", "background-color:transparent;");
            }
            return null;
        } catch (Exception e) {
            Log.e(MyApplication.getAppName(), "Error loading forecast", e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the stream is handed over for
            // closing even when reading or rewriting throws.
            StreamUtil.closeQuietly(content);
        }
    }
}

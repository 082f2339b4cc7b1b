/*
 * Keeps the running Application in a static field set in onCreate and offers static helpers for
 * app metadata, network state and the soft keyboard. Every static helper except isEmulator reads
 * that field, so calling one before onCreate throws NullPointerException. The version name and
 * debuggable flag are looked up once and then cached on the instance.
 */
package de.lannofen.android.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import de.lannofen.android.b.ImageLoader;
import de.lannofen.android.net.NetworkClient;

public abstract class MyApplication extends Application {
    private static MyApplication instance;
    private String versionName;
    private Boolean debuggable;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onTerminate() {
        // Calls shutdown on ImageLoader and NetworkClient before the framework's own teardown.
        ImageLoader.shutdown();
        NetworkClient.shutdown();
        super.onTerminate();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static String getVersionName() {
        // null means not yet looked up; a failed lookup caches an empty string, so it is never
        // retried.
        if (instance.versionName == null) {

            try {
                PackageInfo pInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
                instance.versionName = pInfo.versionName;
            } catch (Exception ex) {
                instance.versionName = "";
            }
        }
        return instance.versionName;
    }

    public static boolean isDebuggable() {
        // A Boolean lets null mean not yet checked; a failed lookup caches FALSE.
        if (instance.debuggable == null) {

            try {
                PackageInfo pInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
                instance.debuggable = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception ex) {
                instance.debuggable = Boolean.FALSE;
            }
        }
        return instance.debuggable;
    }

    public static String getAppName() {
        String appName = "";
        try {
            Resources res = instance.getResources();
            // Looks up the string named app_name in the app's own package at runtime; any failure
            // is logged and an empty string returned.
            int id = res.getIdentifier("app_name", "string", instance.getPackageName());
            appName = res.getString(id);
        } catch (Exception ex) {
            Log.e(instance.getClass().getSimpleName(), "Error getting app name");
        }
        return appName;
    }

    public static boolean isEmulator() {
        // Compares Build.PRODUCT with one fixed value only.
        return "google_sdk".equals(Build.PRODUCT);
    }

    public final void hideKeyboard(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(windowToken, 0);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports connected; no active network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}

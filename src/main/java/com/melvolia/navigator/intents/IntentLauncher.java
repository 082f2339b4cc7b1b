/*
 * Static helpers that build Intents and hand them to the given Context. Two of them start
 * StokedNavigatorService with an action string naming the job. The rest open activities of the app
 * or an external maps app. Screens that need no data go through launchActivity, which adds
 * FLAG_ACTIVITY_CLEAR_TOP. Spot-based methods read coordinates, title, region and id from a Spot,
 * and openSpotHtml shows an error dialog instead of a screen when its local HTML file is not
 * found.
 */
package com.melvolia.navigator.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvolia.navigator.R;
import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.activities.ConfigActivity;
import com.melvolia.navigator.activities.FavouritesActivity;
import com.melvolia.navigator.activities.LocationSearchActivity;
import com.melvolia.navigator.activities.RegionsActivity;
import com.melvolia.navigator.activities.SearchActivity;
import com.melvolia.navigator.activities.SpotDetailActivity;
import com.melvolia.navigator.activities.WebViewActivity;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.DialogUtils;
import com.melvolia.navigator.service.StokedNavigatorService;

import de.lannofen.android.c.StorageDirs;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

public final class IntentLauncher {
    public static void startLoadRegionService(final Context context) {
        Intent intent = new Intent(context, StokedNavigatorService.class);
        // Both service starters target the same class and differ only in this action, so the
        // action string is what selects the job.
        intent.setAction("com.melvolia.navigator.ACTION_LOAD_REGION");
        context.startService(intent);
    }

    public static void startUpdateTransactions(final Context context) {
        Intent intent = new Intent(context, StokedNavigatorService.class);
        intent.setAction("com.melvolia.navigator.ACTION_UPDATE_TRANSACTIONS");
        context.startService(intent);
    }

    public static void openConfig(final Context context) {
        launchActivity(context, ConfigActivity.class);
    }

    public static void openWebView(final Context context, final Uri data) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The Uri travels as the intent's data, not as an extra.
        intent.setData(data);
        context.startActivity(intent);
    }

    public static void openSpotDetail(final Context context, final String spotId, final String regionId) {
        Intent intent = new Intent(context, SpotDetailActivity.class);
        // Both ids go in as string extras under these keys, and a reader has to use the same keys
        // to get them back.
        intent.putExtra("com.melvolia.navigator.SPOT_ID", spotId);
        intent.putExtra("com.melvolia.navigator.REGION_ID", regionId);
        context.startActivity(intent);
    }

    public static void openLocationSearch(final Context context) {
        launchActivity(context, LocationSearchActivity.class);
    }

    public static void openRegions(final Context context) {
        launchActivity(context, RegionsActivity.class);
    }

    public static void openFavourites(final Context context) {
        launchActivity(context, FavouritesActivity.class);
    }

    public static void openSearch(final Context context) {
        launchActivity(context, SearchActivity.class);
    }

    private static void launchActivity(final Context context, final Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        // If the activity already sits in the current task, the activities above it are closed and
        // it comes to the front instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openMaps(final Context context, final Spot spot) {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals. For example,
        // latitude 43.5 and longitude -1.25 give "geo:0,0?q=43.500000,-1.250000+(title)". The
        // title is URL-encoded so that spaces or parentheses in it cannot break the query.
        final String uri = String.format(Locale.US, "geo:0,0?q=%f,%f+(%s)", spot.latitude, spot.longitude,
                URLEncoder.encode(spot.getLocalizedTitle()));
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Naming the package and class sends the view to that maps activity only, rather than
        // letting the system pick a handler for the geo URI.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    public static void openSpotHtml(final Context context, final Spot spot) {
        // The path is the region id plus a language-specific index page, e.g. region "r1" with
        // language "en" gives "r1/index.en.html"; a null result is treated as not found.
        File spotFile = StorageDirs.findFile(spot.regionId + "/index." + Currencies.language + ".html");
        if (spotFile != null) {
            // Keeps the id text after its last underscore, so "r1_17" gives "#2.17"; an id without
            // an underscore yields -1 + 1 = 0 and is used whole.
            final String anchor = "#2." + spot.id.substring(spot.id.lastIndexOf('_') + 1);
            // Appending to the string form and parsing again makes the anchor the fragment of the
            // file URI.
            final Uri targetUri = Uri.parse(Uri.fromFile(spotFile).toString() + anchor);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.setData(targetUri);
            context.startActivity(intent);
        } else {
            DialogUtils.createAlertDialog(context, R.string.error, R.string.file_not_found).show();
        }
    }
}

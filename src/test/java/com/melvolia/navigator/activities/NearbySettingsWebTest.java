/*
 * Tests the location-based spot search, the settings screen, the web page screen and the link
 * handling of the web views. A fake GPS location is set through the ShadowLocationManager before
 * the nearby screen starts, and the same manager later moves the position or turns the providers
 * off. Settings changed on the ConfigActivity are checked where they take effect: in the nearby
 * range text, the forecast HTML and whether the region browser opens the news page. The web page
 * screen is reached from the menu, the region list, the spots screen and the map callout, and its
 * loaded URL is checked against asset files that really exist.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.android.maps.MapView;
import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

/** Nearby search, settings and web pages. */
public class NearbySettingsWebTest extends AppTestCase {

    private static ShadowLocationManager locationAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Without the fine location permission granted, the screen would not get the fake fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The returned manager lets a test call simulateLocation or turn providers off afterwards.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng));
        return manager;
    }

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private static LocationSearchActivity nearby() {
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        idle();
        return activity;
    }

    private static WebView page(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The test assumes the WebView is the only child of the activity's content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Job 8: the position, the spots in range nearest first, the map button, a tap, a range change. */
    @Test
    public void nearbySearchListsTheSpotsInRange() {
        loadRegion("w_02_131");
        locationAt(37.102, -8.673);
        LocationSearchActivity activity = nearby();
        // Degrees and decimal minutes: 37.102 gives 37° and 0.102 × 60 = 6.12', shown as
        // "06.120'". The value -8.673 gives W 8° and 0.673 × 60 = 40.38'.
        assertEquals("N 37° 06.120' W 8° 40.380'", SpotDetailTest.text(activity, R.id.textView1));
        ListView list = activity.findViewById(R.id.listView1);
        // The rows are ordered nearest first, with the distance in brackets ahead of the region
        // subtitle. All icons show because the region is loaded.
        List<String> rows = List.of("Meia Praia near Lagos|[1km] Portugal – Algarve|true",
                "Alvor Lagoon|[6km] Portugal – Algarve|true", "Praia da Rocha|[12km] Portugal – Algarve|true",
                "Martinhal Bay|[24km] Portugal – Algarve|true", "Sagres Tonel Beach|[26km] Portugal – Algarve|true",
                "Faro Island Beach|[61km] Portugal – Algarve|true");
        assertEquals(rows, FavouritesSearchTest.rows(list));

        View map = activity.findViewById(R.id.btnMapResult);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent spots = shadowOf(activity).getNextStartedActivity();
        // The map button passes the spot ids in the same nearest-first order as the rows: 131_5 is
        // Meia Praia, 131_6 is Faro.
        assertEquals(List.of("131_5", "131_3", "131_4", "131_2", "131_1", "131_6"),
                spots.getStringArrayListExtra("com.melvolia.navigator.SPOT_ID_LIST"));
        SpotDetailActivity detail = SpotDetailTest.start(spots);
        assertEquals(6, SpotDetailTest.pins(detail).size());
        assertEquals("Sagres Tonel Beach", SpotDetailTest.text(detail, R.id.spotTitle));

        // Row 1 is Alvor Lagoon at 6 km, so the detail opens spot 131_3.
        Intent spot = FavouritesSearchTest.tap(activity, list, 1);
        assertEquals("131_3", spot.getStringExtra("com.melvolia.navigator.SPOT_ID"));

        // Lowering the range to 50 km drops only Faro Island Beach at 61 km, so the first five
        // rows stay.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("locationRange", "50").commit();
        idle();
        assertEquals(rows.subList(0, 5), FavouritesSearchTest.rows(list));
    }

    /** Job 8 rule: unloaded spots hide the map button, a new position reruns, none in range, no provider. */
    @Test
    public void nearbySearchWithoutLoadedSpotsOrProvider() {
        ShadowLocationManager manager = locationAt(37.102, -8.673);
        LocationSearchActivity activity = nearby();
        ListView list = activity.findViewById(R.id.listView1);
        // With no region loaded, the spot is still found but its icon is not shown.
        assertEquals("Meia Praia near Lagos|[1km] Portugal – Algarve|false", FavouritesSearchTest.rows(list).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.btnMapResult).getVisibility());

        // A position far from all Algarve spots leaves nothing within the default 250 km. It also
        // checks that a new fix updates the text without restarting the screen: 52.52 gives 0.52 ×
        // 60 = 31.2'.
        manager.simulateLocation(location(52.52, 13.40));
        idle();
        assertEquals("N 52° 31.200' E 13° 24.000'", SpotDetailTest.text(activity, R.id.textView1));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No spots within 250 km.", SpotDetailTest.text(activity, R.id.emptyView));

        // Both GPS and passive are turned off. A newly started nearby screen then shows the
        // no-provider message in its empty view.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        manager.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        assertEquals(activity.getString(R.string.location_no_provider), SpotDetailTest.text(nearby(), R.id.emptyView));
    }

    /** Job 9: the list settings show their entry and follow a change; metric and wind unit reach the forecast. */
    @Test
    public void settingsShowTheirEntriesAndReachTheForecast() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ListPreference wind = (ListPreference) config.findPreference("windUnit");
        ListPreference range = (ListPreference) config.findPreference("locationRange");
        // The summaries start from the default entries and must follow the new values once idle
        // has run.
        assertEquals("Beaufort", wind.getSummary());
        assertEquals("250 km", range.getSummary());
        wind.setValue("knots");
        range.setValue("500");
        ((CheckBoxPreference) config.findPreference("metric")).setChecked(false);
        idle();
        assertEquals("Knots", wind.getSummary());
        assertEquals("500 km", range.getSummary());

        // No region is loaded yet, so the empty text shows the 500 km range set above.
        assertEquals("No spots within 500 km.", SpotDetailTest.text(nearby(), R.id.emptyView));
        loadRegion("w_02_131");
        String forecast = shadowOf(SpotDetailTest.open("131_1").webView).getLastLoadDataWithBaseURL().data;
        // Knots and Fahrenheit here, against Bft and °C with the default settings in the spot
        // detail tab test.
        assertTrue(forecast, forecast.contains("Wind (kn)") && forecast.contains("&deg;F"));
    }

    /** Job 9 rule: the show-messages switch decides whether the region browser shows the news page. */
    @Test
    public void showMessagesSwitchesTheNotificationPage() {
        startServer();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // False is checked first, then true. Each pass starts a new region browser, and that
        // browser is destroyed so the next pass gets a fresh one.
        for (boolean show : new boolean[] {false, true}) {
            ((CheckBoxPreference) config.findPreference("showMessages")).setChecked(show);
            ActivityController<RegionsActivity> regions = Robolectric.buildActivity(RegionsActivity.class).setup();
            idle();
            Intent news = shadowOf(regions.get()).getNextStartedActivity();
            // The news page counts only as an activity started with the WEB_DATA extra, and false
            // expects none at all.
            assertEquals(show, news != null && news.hasExtra("com.melvolia.navigator.WEB_DATA"));
            regions.destroy();
        }
    }

    /** Job 10: the notification, manual, books, legend and spot information pages in the web page screen. */
    @Test
    public void webPagesLoadTheirContent() throws Exception {
        loadRegion("w_02_131");
        ActivityController<RegionsActivity> controller = Robolectric.buildActivity(RegionsActivity.class).setup();
        RegionsActivity regions = controller.get();
        idle();
        // The region browser started the news page on create. That intent is handed to the web
        // page screen, and the HTML it loads is read back.
        ShadowWebView.LoadDataWithBaseURL news = shadowOf(page(shadowOf(regions).getNextStartedActivity()))
                .getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/manpage/", news.baseUrl);
        assertTrue(news.data.contains("the Tarifa guide is out"));

        List<Intent> intents = new ArrayList<>();
        shadowOf(regions).clickMenuItem(R.id.item_manual);
        intents.add(shadowOf(regions).getNextStartedActivity());
        ListView regionList = regions.findViewById(R.id.listView1);
        // The last row of the top-level region list is the books row.
        intents.add(FavouritesSearchTest.tap(regions, regionList, regionList.getAdapter().getCount() - 1));
        regions.openRegion(null, "w_02_131");
        SpotsActivity spots = Robolectric.buildActivity(SpotsActivity.class,
                shadowOf(regions).getNextStartedActivity()).setup().get();
        idle();
        // The positive button of the dialog shown over the spots screen is expected to start the
        // legend page, the third entry below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        intents.add(shadowOf(spots).getNextStartedActivity());
        String[] assets = {"manpage/index.en.html", "manpage/6-books.en.html", "manpage/4-legend-i.en.html"};
        // The intents are collected as manual, books and legend, in that order. Opening each asset
        // and closing it fails the test if the file is missing from the assets.
        for (int i = 0; i < assets.length; i++) {
            assertEquals("file:///android_asset/" + assets[i], shadowOf(page(intents.get(i))).getLastLoadedUrl());
            regions.getAssets().open(assets[i]).close();
        }
        controller.destroy();

        SpotDetailActivity detail = SpotDetailTest.open("131_4");
        ((MapView) detail.findViewById(R.id.mapView)).getChildAt(0).findViewById(R.id.btnCallout).performClick();
        String info = shadowOf(page(shadowOf(detail).getNextStartedActivity())).getLastLoadedUrl();
        assertTrue(info, info.startsWith("file:///") && info.endsWith("/w_02_131/index.en.html#2.4"));
        // The anchor #2.4 must exist in the loaded file, so the path is read from disk and
        // searched for name="2.4".
        assertTrue(new String(Files.readAllBytes(Paths.get(Uri.parse(info).getPath())), "UTF-8").contains("name=\"2.4\""));
    }

    /** Job 10 rule: http links off the publisher's host leave for the browser; its own, https and files stay. */
    @Test
    public void webLinksLeaveOnlyForOtherHosts() {
        WebView web = page(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .setData(Uri.parse("file:///android_asset/manpage/index.en.html")));
        loadRegion("w_02_131");
        SpotDetailActivity detail = SpotDetailTest.open("131_1");
        // The same checks run on both web views: the one in WebViewActivity and the forecast view
        // of the spot detail. Each view is paired with the activity that owns it.
        Activity[] owners = {(Activity) web.getContext(), detail};
        WebView[] views = {web, detail.webView};
        for (int i = 0; i < 2; i++) {
            WebViewClient client = shadowOf(views[i]).getWebViewClient();
            // Returning true means the view does not load the page itself. The owner starts an
            // ACTION_VIEW intent with the same URL instead.
            assertTrue(client.shouldOverrideUrlLoading(views[i], "http://www.example.org/shop"));
            Intent browser = shadowOf(owners[i]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://www.example.org/shop", browser.getDataString());
            // These three cover the publisher host over http, another host over https and a local
            // asset. Each must return false and start nothing.
            for (String stay : new String[] {"http://mobile.publisher.example/books", "https://www.example.org/",
                    "file:///android_asset/manpage/6-books.en.html"}) {
                assertFalse(stay, client.shouldOverrideUrlLoading(views[i], stay));
            }
            // Null here proves none of the staying URLs started an activity.
            assertNull(shadowOf(owners[i]).getNextStartedActivity());
        }
    }
}

/*
 * Tests the spot detail screen: the map pins and focused balloon, the tab flipper and forecast
 * page, the detail list rows, the best-wind filter and the bookmark menu. The static open and
 * start helpers launch SpotDetailActivity either through the app's IntentLauncher or from a
 * ready-made intent. The favourites and nearby tests reuse these helpers, along with text and
 * pins. Pins are read from the first SpotOverlay on the MapView. The map's first child is treated
 * as the balloon for the focused spot.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.intents.IntentLauncher;
import com.melvolia.navigator.ui.SpotOverlay;
import com.melvolia.navigator.ui.WindIndicatorDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Spot detail: map pins and balloon, tabs and forecast, detail rows, best wind, favourites. */
public class SpotDetailTest extends AppTestCase {

    /** Opens the detail of a spot of the loaded free region as the app's launcher does. */
    static SpotDetailActivity open(String spotId) {
        // A plain host activity is used only to capture the intent that IntentLauncher starts.
        Activity from = Robolectric.setupActivity(Activity.class);
        IntentLauncher.openSpotDetail(from, spotId, "w_02_131");
        return start(shadowOf(from).getNextStartedActivity());
    }

    static SpotDetailActivity start(Intent intent) {
        SpotDetailActivity activity = Robolectric.buildActivity(SpotDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static SpotOverlay overlay(Activity activity) {
        // This returns the first SpotOverlay on the map, or null. The callers call size() on the
        // result, so a map without one fails there.
        for (Overlay overlay : ((MapView) activity.findViewById(R.id.mapView)).getOverlays()) {
            if (overlay instanceof SpotOverlay) {
                return (SpotOverlay) overlay;
            }
        }
        return null;
    }

    static List<String> pins(Activity activity) {
        List<String> titles = new ArrayList<>();
        SpotOverlay overlay = overlay(activity);
        // The titles come in overlay item order, which the tests compare as an ordered list.
        for (int i = 0; i < overlay.size(); i++) {
            titles.add(overlay.getItem(i).getTitle());
        }
        return titles;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int icon(Activity activity, int id) {
        // This gives the drawable resource id the button's image was created from, so icon states
        // can be compared by R.drawable id.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom TextView view is read from that view. Otherwise the plain toast
        // text is used.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Job 1: one pin per spot coloured by wave types, the asked spot's balloon and title bar, the callout. */
    @Test
    public void showsThePinsAndFocusesTheAskedSpot() {
        loadRegion("w_02_131");
        SpotDetailActivity activity = open("131_3");
        assertEquals(List.of("Sagres Tonel Beach", "Martinhal Bay", "Alvor Lagoon", "Praia da Rocha",
                "Meia Praia near Lagos", "Faro Island Beach"), pins(activity));
        SpotOverlay overlay = overlay(activity);
        // The markers are listed in the same order as the pins above, one expected resource for
        // each spot.
        int[] markers = {R.drawable.pin_r_y, R.drawable.pin_y_g, R.drawable.pin_g, R.drawable.pin_r_g,
                R.drawable.pin_y_g, R.drawable.pin_y};
        for (int i = 0; i < markers.length; i++) {
            assertEquals(markers[i], shadowOf(overlay.getItem(i).getMarker(0)).getCreatedFromResId());
        }
        MapView map = activity.findViewById(R.id.mapView);
        // The balloon is the map's first child. Its texts must match the asked spot 131_3 and not
        // the first pin.
        View balloon = map.getChildAt(0);
        assertEquals("Alvor Lagoon", text(balloon, R.id.textView1));
        assertEquals("Portugal – Algarve", text(balloon, R.id.textView2));
        assertTrue(((ImageView) balloon.findViewById(R.id.imageView1)).getDrawable() instanceof WindIndicatorDrawable);
        assertEquals("Alvor Lagoon", text(activity, R.id.spotTitle));
        assertEquals("Portugal – Algarve", text(activity, R.id.regionTitle));
        assertTrue(((ImageView) activity.findViewById(R.id.spotFlags)).getDrawable() instanceof WindIndicatorDrawable);

        balloon.findViewById(R.id.btnCallout).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/w_02_131/index.en.html#2.3"));
        // The anchor for spot 131_3 is #2.3, and the file behind the URL must exist on disk.
        assertTrue(new File(page.getData().getPath()).isFile());
    }

    /** Job 2: the tabs slide between map, forecast and details; the forecast page of the spot's wind-guide id. */
    @Test
    public void tabsShowTheSpotsForecast() {
        loadRegion("w_02_131");
        SpotDetailActivity activity = open("131_2");
        int[] tabs = {R.id.radio1, R.id.radio2, R.id.radio0};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) activity.findViewById(tabs[i])).performClick();
            // Clicking radio1, radio2 and then radio0 shows children 1, 2 and 0: (i + 1) % 3 gives
            // 1, 2, 0.
            assertEquals((i + 1) % 3, activity.viewFlipper.getDisplayedChild());
        }
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data, page.data.contains("<h1>Forecast for Martinhal</h1>"));
        // With the default settings, the forecast uses Beaufort and Celsius.
        assertTrue(page.data.contains("Wind (Bft)") && page.data.contains("&deg;C"));
        assertTrue(page.data.contains("/wgstyle_android.css\"") && page.data.contains("background-color:transparent;"));
    }

    /** Job 3: the detail rows, their actions, and the rows following another pin's focus. */
    @Test
    public void detailRowsFollowTheFocusedSpot() {
        loadRegion("w_02_131");
        SpotDetailActivity activity = open("131_3");
        ((RadioButton) activity.findViewById(R.id.radio2)).performClick();
        ListView list = activity.findViewById(R.id.detailList);
        assertEquals(List.of("Algarve", "Alvor Lagoon", "Spot information", "Coordinates",
                "N 37° 07.548' W 8° 36.282'", "Copy coordinates", "Show in Maps"), rowTexts(list));

        Intent page = FavouritesSearchTest.tap(activity, list, 2);
        assertTrue(page.getDataString().endsWith("/w_02_131/index.en.html#2.3"));
        Intent maps = FavouritesSearchTest.tap(activity, list, 6);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The coordinates 37.125801 and -8.604700 match the row text: 0.125801 × 60 = 7.548' and
        // 0.6047 × 60 = 36.282'. The title is URL-encoded with + in place of spaces.
        assertEquals("geo:0,0?q=37.125801,-8.604700+(Alvor+Lagoon)", maps.getDataString());

        // Moving the focus to another pin must rebuild the rows and the title bar without
        // reopening the screen.
        overlay(activity).setFocus(overlay(activity).findItemById("131_1"));
        assertEquals(List.of("Algarve", "Sagres Tonel Beach", "Spot information", "Coordinates",
                "N 37° 00.330' W 8° 56.682'", "Copy coordinates", "Show in Maps"), rowTexts(list));
        // Row 5 copies the coordinates text exactly as shown in row 4.
        FavouritesSearchTest.tap(activity, list, 5);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("N 37° 00.330' W 8° 56.682'", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.msg_coords_copied), ShadowToast.getTextOfLatestToast());
        assertEquals("Sagres Tonel Beach", text(activity, R.id.spotTitle));
    }

    /** Job 4: the windy spots' message and button; the button toggles between windy pins and all. */
    @Test
    public void bestWindShowsOnlyTheWindySpots() {
        loadRegion("w_02_131");
        SpotDetailActivity activity = open("131_3");
        // Opening the spot triggers the windy query. Its count is read from the toast.
        assertEquals("3 spots have good wind at the moment.", toast());
        View button = activity.findViewById(R.id.btnBestWind);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The first click filters the pins down to the three windy spots and swaps the icon. The
        // second click brings back all six pins and the first icon.
        button.performClick();
        assertEquals(List.of("Sagres Tonel Beach", "Martinhal Bay", "Meia Praia near Lagos"), pins(activity));
        assertEquals(R.drawable.bar_no_best_wind, icon(activity, R.id.btnBestWind));
        button.performClick();
        assertEquals(6, pins(activity).size());
        assertEquals(R.drawable.bar_best_wind, icon(activity, R.id.btnBestWind));
    }

    /** Job 4 rule: one windy spot, none, and a failed query each give their message; only the first a button. */
    @Test
    public void windyQueryMessages() {
        loadRegion("w_02_131");
        // Each case opens the detail with a list of spot ids: two spots with one windy, two with
        // none windy, and a single spot.
        String[][] cases = {{"131_3", "131_5"}, {"131_3", "131_4"}, {"131_1"}};
        String[] messages = {"One spot has good wind at the moment.", "No spot has good wind at the moment.",
                "The wind forecast could not be loaded."};
        for (int i = 0; i < cases.length; i++) {
            // The server is stopped only for the last case, so its query fails and the failure
            // message is shown.
            if (i == 2) {
                server.stop();
                server = null;
            }
            Intent intent = new Intent().putStringArrayListExtra("com.melvolia.navigator.SPOT_ID_LIST",
                    new ArrayList<>(List.of(cases[i])));
            SpotDetailActivity activity = start(intent.setClass(Navigator.getInstance(), SpotDetailActivity.class));
            assertEquals(messages[i], toast());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnBestWind).getVisibility());
        }
    }

    /** Job 1 rule: spot ids of which none is stored give an empty map, with nothing focused. */
    @Test
    public void unknownSpotsGiveAnEmptyMap() {
        // No region is loaded in this test, so spot 131_3 is not stored. The map gets no pins and
        // no balloon child.
        SpotDetailActivity activity = start(new Intent(Navigator.getInstance(), SpotDetailActivity.class)
                .putStringArrayListExtra("com.melvolia.navigator.SPOT_ID_LIST", new ArrayList<>(List.of("131_3"))));
        assertEquals(0, overlay(activity).size());
        assertEquals(0, ((MapView) activity.findViewById(R.id.mapView)).getChildCount());
    }

    /** Job 5: the bookmark button's menu adds and removes the spot, stored, with the icon following. */
    @Test
    public void bookmarkButtonAddsAndRemovesTheFavourite() {
        loadRegion("w_02_131");
        SpotDetailActivity activity = open("131_3");
        String[] items = {"Add to favourites", "Remove from favourites"};
        // The first pass adds the favourite and the second removes it, so the first menu item's
        // text follows the stored flag.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.btnBookmarks).performClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(List.of(items[i], "Favourites"), rowTexts(menu.getListView()));
            shadowOf(menu).clickOnItem(0);
            idle();
            boolean added = i == 0;
            // The stored favourite flag is read back from the database after each pick.
            assertEquals(added, Spot.findById(Navigator.getDatabase(), "131_3").favorite);
            assertEquals(added ? R.drawable.bar_bookmarks : R.drawable.bar_add_bookmark, icon(activity, R.id.btnBookmarks));
            assertEquals(activity.getString(added ? R.string.msg_added_to_fav : R.string.msg_removed_from_fav),
                    ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.btnBookmarks).performClick();
        // Item 1, "Favourites", opens the favourites screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(FavouritesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives SpotsActivity under Robolectric for the loaded region "w_02_131". Each test loads the
 * region, opens the activity through open(), then taps or long-presses rows of its spotList and
 * checks the started intents, dialogs, toasts, clipboard and stored favourite flags. tap() and
 * contextMenu() call idle() after acting, so posted work settles before results are read. In the
 * first test, the legend dialog and the symbolDialog preference tie the two opens together: only
 * the first open shows the legend.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Adapter;
import android.widget.TextView;

import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.ui.WindIndicatorDrawable;

import de.lannofen.android.c.StorageDirs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the spot list of a loaded region. */
public class SpotListTest extends AppTestCase {
    /**
     * Set by open(); a second open() replaces it, and tap() and contextMenu() always act on the
     * newest instance.
     */
    private SpotsActivity activity;

    /**
     * setup() takes the activity through its lifecycle to resumed, and idle() then lets the list
     * fill before the caller inspects it.
     */
    private SpotsActivity open() {
        activity = Robolectric.buildActivity(SpotsActivity.class,
                new Intent().putExtra("com.melvolia.navigator.REGION_ID", "w_02_131")).setup().get();
        idle();
        return activity;
    }

    /**
     * Position counts every row, headers and footer included, in the order rowTexts reports them.
     * The intent is taken off the shadow's queue, so a later call sees only newer starts; it is
     * null when the click started nothing.
     */
    private Intent tap(int position) {
        shadowOf(activity.spotList).performItemClick(position);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Long-presses the row and picks the menu item with the given title; returns the menu's titles. */
    private List<String> contextMenu(int position, int itemTitle) {
        // getChildAt takes an index among the laid-out views, which equals the adapter position
        // only while the list is at the top, as it is after open().
        activity.spotList.showContextMenuForChild(activity.spotList.getChildAt(position));
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        // The title must be one the menu offers for that row; otherwise indexOf gives -1.
        shadowOf(menu).clickOnItem(titles.indexOf(activity.getString(itemTitle)));
        idle();
        // The dialog title is the spot's name and goes first, so row 3 yields its name followed by
        // its four item titles.
        titles.add(0, shadowOf(menu).getTitle().toString());
        return titles;
    }

    /**
     * Needs an alert dialog to have been shown since the last ShadowAlertDialog.reset().
     */
    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Job 4: headers, spot rows with wind indicators, footer, taps, and the legend dialog on the first visit only. */
    @Test
    public void listsTheSpotsAndOpensTheirPages() throws Exception {
        loadRegion("w_02_131");
        open();
        // The region name and the show-all-in-map row come first, then six spots, then the
        // book-texts footer; row 3 is the second spot.
        assertEquals(List.of("Algarve", activity.getString(R.string.show_all_spots_in_map),
                "Sagres Praia do Tonel", "Martinhal Bucht", "Lagune von Alvor", "Praia da Rocha",
                "Meia Praia bei Lagos", "Ilha de Faro Strand", activity.getString(R.string.show_book_texts)),
                rowTexts(activity.spotList));
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        TextView row = (TextView) activity.spotList.getChildAt(3);
        assertTrue(row.getCompoundDrawables()[2] instanceof WindIndicatorDrawable);

        // This is the first visit, so open() already showed the legend; its positive button opens
        // the legend page from the app's assets.
        AlertDialog legend = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.symbol_legend_dialog_title), shadowOf(legend).getTitle());
        legend.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("file:///android_asset/manpage/4-legend-i.en.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("131_1", tap(1).getStringExtra("com.melvolia.navigator.SPOT_ID"));
        Intent detail = tap(3);
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("131_2", detail.getStringExtra("com.melvolia.navigator.SPOT_ID"));
        assertEquals("w_02_131", detail.getStringExtra("com.melvolia.navigator.REGION_ID"));
        // Row 8, the footer, opens the region's book page from storage as a file URI instead of a
        // spot page.
        Intent manual = tap(8);
        assertEquals(WebViewActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(Uri.fromFile(StorageDirs.findFile("w_02_131/index.en.html")), manual.getData());

        // The second open must find symbolDialog false, which getBoolean's default of true would
        // otherwise hide. The reset drops the dialog recorded by the first open, so the null check
        // sees only what the second open shows.
        waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("symbolDialog", true));
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Job 4: the context menu's spot information, maps, coordinates and favourites items; none on the footer. */
    @Test
    public void contextMenuActsOnTheSpot() {
        loadRegion("w_02_131");
        open();
        // Spot information opens the same book page at the spot's anchor, section 2.2 for row 3.
        contextMenu(3, R.string.item_spot_information);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getDataString().endsWith("/w_02_131/index.en.html#2.2"));

        contextMenu(3, R.string.item_show_in_maps);
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.maps.MapsActivity", maps.getComponent().getClassName());
        // The coordinates have six decimals, and the English name follows in brackets with spaces
        // written as plus signs.
        assertEquals("geo:0,0?q=37.017799,-8.927000+(Martinhal+Bay)", maps.getDataString());

        contextMenu(3, R.string.item_copy_coords);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Degrees with decimal minutes: 0.017799 × 60 ≈ 1.068 gives N 37° 01.068', and 0.927 × 60
        // = 55.620 gives W 8° 55.620'.
        assertEquals("N 37° 01.068' W 8° 55.620'", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.msg_coords_copied), ShadowToast.getTextOfLatestToast());

        // The fourth item follows the spot's favourite flag: it offers add while the flag is false
        // and remove once it is set.
        List<String> menu = contextMenu(3, R.string.menu_add_fav);
        assertEquals(List.of("Martinhal Bay", activity.getString(R.string.item_spot_information),
                activity.getString(R.string.item_show_in_maps), activity.getString(R.string.item_copy_coords),
                activity.getString(R.string.menu_add_fav)), menu);
        // Read back from the database, so the menu action must have stored the flag.
        assertTrue(Spot.findById(Navigator.getDatabase(), "131_2").favorite);
        assertEquals(activity.getString(R.string.msg_added_to_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.menu_del_fav), contextMenu(3, R.string.menu_del_fav).get(4));
        assertFalse(Spot.findById(Navigator.getDatabase(), "131_2").favorite);
        assertEquals(activity.getString(R.string.msg_removed_from_fav), ShadowToast.getTextOfLatestToast());

        // Scrolls so the footer is laid out, then converts its position to a child index. No
        // dialog appearing means the footer has no context menu.
        ShadowAlertDialog.reset();
        activity.spotList.setSelection(8);
        idle();
        activity.spotList.showContextMenuForChild(activity.spotList.getChildAt(8 - activity.spotList.getFirstVisiblePosition()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Job 4 rule: without the region's book page, book texts and spot information show the file-not-found alert. */
    @Test
    public void missingBookPageShowsTheAlert() {
        loadRegion("w_02_131");
        // Removed after loading, so the spot rows still exist while their book page is missing.
        assertTrue(StorageDirs.findFile("w_02_131/index.en.html").delete());
        open();
        tap(8);
        assertEquals(activity.getString(R.string.file_not_found), latestMessage());
        ShadowAlertDialog.reset();
        contextMenu(4, R.string.item_spot_information);
        assertEquals(activity.getString(R.string.file_not_found), latestMessage());
        // tap(8) already took its own result off the queue, so this checks only that spot
        // information started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

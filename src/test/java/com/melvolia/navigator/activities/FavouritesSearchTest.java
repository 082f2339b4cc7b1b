/*
 * Robolectric tests for the favourites list and the text search screen, driven through the real
 * activities and the test database. The static rows and tap helpers are package-visible so the
 * nearby-search and spot-detail tests reuse them. Each test loads or starts what it needs, either
 * with loadRegion or with startServer, and then reads the list rows back as flat strings, so one
 * assertion covers the title, the subtitle and the wind icon. A tap returns the next started
 * activity, or null when the app answers with a toast or a dialog instead.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.Spot;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites and text search. */
public class FavouritesSearchTest extends AppTestCase {

    /** Each row as "title|subtitle|icon shown". */
    static List<String> rows(ListView list) {
        // Each string joins three parts with "|": the title, the subtitle (empty when the subtitle
        // view is not VISIBLE) and whether the icon has a drawable. An example is "Martinhal
        // Bay|Portugal – Algarve|true".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row each time, so the
            // rows can be read without the list being laid out.
            View row = list.getAdapter().getView(i, null, list);
            View subtitle = row.findViewById(R.id.textView2);
            rows.add(SpotDetailTest.text(row, R.id.textView1) + "|"
                    + (subtitle.getVisibility() == View.VISIBLE ? SpotDetailTest.text(row, R.id.textView2) : "")
                    + "|" + (((ImageView) row.findViewById(R.id.imageView1)).getDrawable() != null));
        }
        return rows;
    }

    static Intent tap(android.app.Activity activity, ListView list, int position) {
        // The item id passed is the position itself. The test only needs a click that reaches the
        // list's item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // This takes the next queued start, so it returns null when the tap only shows a toast or
        // a dialog. The callers at the search-tap test rely on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SearchActivity search(String text) {
        // setup() runs the activity through create, start and resume, so searchField exists before
        // the text is set.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.searchField.setText(text);
        idle();
        return activity;
    }

    /** Job 6: favourites with extra titles and windy marks; a tap opens the detail, the context menu removes. */
    @Test
    public void favouritesListMarksWindySpotsAndRemoves() {
        loadRegion("w_02_131");
        // Only spots 131_2 and 131_3 are marked as favourites, straight in the database, so the
        // list should hold exactly those two.
        Navigator.getDatabase().execSQL("update spot set fav=1 where _id in ('131_2','131_3')");
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.listView1);
        // The rows are sorted by title, Alvor before Martinhal. Only Martinhal Bay carries the
        // wind icon, which matches it being one of the windy spots in the best-wind test.
        assertEquals(List.of("Alvor Lagoon|Portugal – Algarve|false", "Martinhal Bay|Portugal – Algarve|true"),
                rows(list));

        // Row 1 is Martinhal Bay, so the detail must carry spot 131_2 together with its region id.
        Intent detail = tap(activity, list, 1);
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("131_2", detail.getStringExtra("com.melvolia.navigator.SPOT_ID"));
        assertEquals("w_02_131", detail.getStringExtra("com.melvolia.navigator.REGION_ID"));

        // Each pass opens the context menu on the current first child and picks its first item.
        // Two passes remove both favourites, because the list shrinks after each removal.
        for (int i = 0; i < 2; i++) {
            list.showContextMenuForChild(list.getChildAt(0));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(menu).clickOnItem(0);
            idle();
        }
        assertEquals(0, list.getAdapter().getCount());
        // The removal is checked in the database too, not only in the adapter.
        assertTrue(Spot.listFavorites(Navigator.getDatabase()).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());
        assertEquals(activity.getString(R.string.no_favourites), SpotDetailTest.text(activity, R.id.textView1));
    }

    /** Job 7: each edit searches titles in the current language; a tap opens the loaded spot; Done closes only when empty. */
    @Test
    public void searchFindsTitlesAndOpensTheSpot() {
        loadRegion("w_02_131");
        // "Bucht" matches no title, so the list starts empty before a matching term is typed.
        SearchActivity activity = search("Bucht");
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(0, list.getAdapter().getCount());
        activity.searchField.setText("Alvor");
        idle();
        // Only Alvor Lagoon matches. Its icon is shown because the region is loaded here.
        assertEquals(List.of("Alvor Lagoon|Portugal – Algarve|true"), rows(list));
        Intent detail = tap(activity, list, 0);
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("131_3", detail.getStringExtra("com.melvolia.navigator.SPOT_ID"));

        // Done with text still in the field must leave the screen open. The check after clearing
        // the field shows the other case.
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(activity.isFinishing());
        activity.searchField.setText("");
        idle();
        assertEquals(0, list.getAdapter().getCount());
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(activity.isFinishing());
    }

    /** Job 7 rule: REGION_UPDATED reruns the search, also on an empty field. */
    @Test
    public void regionUpdateRerunsTheSearch() {
        startServer();
        // This activity has an empty search field. The broadcast to it must go through before the
        // real search below.
        SearchActivity empty = Robolectric.buildActivity(SearchActivity.class).setup().get();
        empty.sendBroadcast(new Intent("com.melvolia.navigator.REGION_UPDATED"));
        idle();
        SearchActivity activity = search("Tonel");
        ListView list = activity.findViewById(R.id.listView1);
        // Before the region is loaded, the matching row has no icon.
        assertEquals(List.of("Sagres Tonel Beach|Portugal – Algarve|false"), rows(list));
        // No new text is typed after loading, so the row changing to show its icon proves the list
        // was searched again.
        loadRegion("w_02_131");
        idle();
        assertEquals(List.of("Sagres Tonel Beach|Portugal – Algarve|true"), rows(list));
    }

    /** Job 7 rule: a tap opens the region by its state: downloading, not bought, or a parent region. */
    @Test
    public void searchTapFollowsTheRegionState() {
        startServer();
        // In this test, state 3 makes a tap answer with the downloading toast and start no
        // activity.
        Region.updateState(Navigator.getDatabase(), "w_02_131", 3);
        SearchActivity activity = search("Tonel");
        ListView list = activity.findViewById(R.id.listView1);
        assertEquals(null, tap(activity, list, 0));
        assertEquals(activity.getString(R.string.msg_is_downloading), ShadowToast.getTextOfLatestToast());

        activity.searchField.setText("Balneario");
        idle();
        // A tap on a region that is not bought starts nothing and opens the buy dialog for its
        // region instead.
        assertEquals(null, tap(activity, list, 0));
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tarifa", shadowOf(buy).getTitle().toString());
        assertEquals("This region has 3 spots. Buy it for $3.99?", SpotDetailTest.text(buy.getWindow().getDecorView(), R.id.textView1));

        activity.searchField.setText("Portugal");
        idle();
        // Searching "Portugal" gives a parent region as the first row, and a tap opens the region
        // browser one level below it.
        Intent regions = tap(activity, list, 0);
        assertEquals(RegionsActivity.class.getName(), regions.getComponent().getClassName());
        assertEquals("w_02_13", regions.getStringExtra("com.melvolia.navigator.PARENT_REGION_ID"));
    }
}

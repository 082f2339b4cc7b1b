/*
 * Checks that every options-menu item and the hardware search key open the expected screen. It
 * does this on a plain screen (favourites) and on the spot detail. Each menu item is selected in
 * turn, and the started activity is taken off the shadow's queue. The manual item must also carry
 * the English manual asset as its data.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** The main menu and the search key. */
public class MenuTest extends AppTestCase {

    /** Job 11: on a plain screen and on the spot detail, each menu item and the search key open their screen. */
    @Test
    public void menuItemsAndSearchKeyOpenTheirScreens() {
        loadRegion("w_02_131");
        Activity[] screens = {Robolectric.buildActivity(FavouritesActivity.class).setup().get(),
                SpotDetailTest.open("131_1")};
        // Six menu items in menu order, plus one more SearchActivity at the end for the search
        // key. The list has seven entries, so an extra or missing menu item fails the comparison.
        List<Class<?>> expected = List.of(SearchActivity.class, LocationSearchActivity.class,
                FavouritesActivity.class, RegionsActivity.class, WebViewActivity.class, ConfigActivity.class,
                SearchActivity.class);
        for (Activity screen : screens) {
            // The list is rebuilt for each screen so both screens are compared against the same
            // expected list.
            List<String> opened = new ArrayList<>();
            RoboMenu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                // onOptionsItemSelected must return true for every item. A false would mean the
                // item was not handled.
                assertEquals(true, screen.onOptionsItemSelected(menu.getItem(i)));
                // The started activity is read straight away so the queue holds only one intent
                // for each item.
                Intent intent = shadowOf(screen).getNextStartedActivity();
                opened.add(intent.getComponent().getClassName());
                if (menu.getItem(i).getItemId() == R.id.item_manual) {
                    assertEquals("file:///android_asset/manpage/index.en.html", intent.getDataString());
                }
            }
            screen.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
            opened.add(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals(expected.stream().map(Class::getName).toList(), opened);
        }
    }
}

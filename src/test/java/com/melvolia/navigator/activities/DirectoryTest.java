/*
 * Walks the directory screens of a loaded region. The spot list's directory tab opens
 * DirectoryActivity for a category, whose rows open DirectoryDetailActivity, a web link or close
 * the list, and the detail rows fire maps, dial, mail and web intents. Each screen is built from
 * the intent the previous one started, so the extras asserted in one test are the ones the next
 * screen reads. FileImageDecoder is installed for the whole class so pictures stored in files can
 * be decoded.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/** Jobs 5-7: the directory tab of the spot list, the directory list and an entry's detail. */
@Config(shadows = DirectoryTest.FileImageDecoder.class)
public class DirectoryTest extends AppTestCase {
    /**
     * Prefix shared by every intent extra key these screens pass.
     */
    private static final String EXTRA = "com.melvolia.navigator.";

    /** Robolectric's legacy decoder has no file-descriptor source at SDK 35; reads the file as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated,
                ImageDecoder.Source source) {
            // Wraps the descriptor in a FileInputStream and delegates to the stream-based create
            // with a 4096-byte buffer.
            return nCreate(new FileInputStream(fd), new byte[4096], animated, source);
        }
    }

    /**
     * Builds and sets up the activity, then calls idle() so work queued during setup runs before
     * any rows are read.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        // Clicks a row and returns the activity the click started, or null when it started none.
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Loads the region and taps the category row on the spot list's directory tab. */
    private Intent category(int position) {
        loadRegion("w_02_131");
        SpotsActivity spots = open(SpotsActivity.class, new Intent().putExtra(EXTRA + "REGION_ID", "w_02_131"));
        ((RadioButton) spots.findViewById(R.id.radio1)).performClick();
        // The second radio tab must flip to child 1. That list holds the region title, the
        // directory header and four categories, so position 3 is Rental and 2 is Schools.
        assertEquals(1, spots.viewFlipper.getDisplayedChild());
        assertEquals(List.of("Algarve", spots.getString(R.string.directory_header), "Schools", "Rental",
                "Shops", "Accommodation"), rowTexts(spots.dirList));
        return tap(spots, spots.dirList, position);
    }

    /** Job 5: the region's categories with their titles; a tap opens the directory with the region's title and colours. */
    @Test
    public void directoryTabOpensACategory() {
        Intent intent = category(3);
        assertEquals(DirectoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rental", intent.getStringExtra(EXTRA + "CATEGORY"));
        assertEquals("Rental", intent.getStringExtra(EXTRA + "PARENT_TITLE"));
        assertEquals("w_02_131", intent.getStringExtra(EXTRA + "REGION_ID"));
        assertEquals("Algarve", intent.getStringExtra(EXTRA + "REGION_TITLE"));
        assertEquals(-12944427, intent.getIntExtra(EXTRA + "TITLE_GRAD_A", 0));
        assertEquals(-14987364, intent.getIntExtra(EXTRA + "TITLE_GRAD_B", 0));
    }

    /** Job 6: headers and entries in order; an entry opens its detail, STOKED its web link; row 1 closes. */
    @Test
    public void directoryListOpensEntries() {
        Intent rentalIntent = category(3);
        DirectoryActivity rental = open(DirectoryActivity.class, rentalIntent);
        // The rental list has only the title rows and a search row, and tapping row 2 views the
        // site address.
        assertEquals(List.of("Algarve", "Rental", rental.getString(R.string.dir_car_rental_search)),
                rowTexts(rental.listView));
        Intent web = tap(rental, rental.listView, 2);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.navigator-app.example/", web.getDataString());

        // Reuses the rental intent with the category and title replaced, which opens the schools
        // list of the same region.
        DirectoryActivity schools = open(DirectoryActivity.class,
                new Intent(rentalIntent).putExtra(EXTRA + "CATEGORY", "school").putExtra(EXTRA + "PARENT_TITLE", "Schools"));
        assertEquals(List.of("Algarve", "Schools", "Sagres Surf School", "Martinhal Wind Center"),
                rowTexts(schools.listView));
        Intent detail = tap(schools, schools.listView, 3);
        assertEquals(DirectoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Martinhal Wind Center", detail.getStringExtra(EXTRA + "PARENT_TITLE"));
        assertEquals("Algarve", detail.getStringExtra(EXTRA + "REGION_TITLE"));
        assertTrue(detail.getLongExtra(EXTRA + "DIRECTORY_ID", 0) > 0);
        // Row 1 is the category title, and tapping it finishes the activity.
        tap(schools, schools.listView, 1);
        assertTrue(schools.isFinishing());
    }

    private DirectoryDetailActivity detail(int position) {
        // Opens the schools list (row 2 of the directory tab), then the detail of the entry at the
        // given position.
        DirectoryActivity schools = open(DirectoryActivity.class, category(2));
        return open(DirectoryDetailActivity.class, tap(schools, schools.listView, position));
    }

    private static List<Integer> icons(ListView list, int from) {
        List<Integer> icons = new ArrayList<>();
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds a fresh row. Element 0 of
            // getCompoundDrawables is the left icon, recorded as 0 when a row has none.
            Drawable icon = ((TextView) list.getAdapter().getView(i, null, list)).getCompoundDrawables()[0];
            icons.add(icon == null ? 0 : shadowOf(icon).getCreatedFromResId());
        }
        return icons;
    }

    /** Job 7: the picture header, the attributes in order with icons, and what a tap on each row opens. */
    @Test
    public void detailShowsPictureAndActsOnRows() {
        DirectoryDetailActivity activity = detail(2);
        ListView list = activity.listView;
        assertEquals(Arrays.asList("Algarve", "Sagres Surf School", null, "Joao Ferreira", "Rua Comandante Matoso 12",
                "8650-357 Sagres", "+351 912 345 678", "+351 282 624 560", "info@sagres-surfschool.example",
                "www.sagres-surfschool.example",
                "Daily surf lessons for all levels, with transport to the best beach of the day."), rowTexts(list));
        // Row 2 reads as null because it is the picture header, the ImageView found at header
        // index 2.
        ImageView picture = (ImageView) shadowOf(list).getHeaderViews().get(2);
        assertEquals(120, picture.getDrawable().getIntrinsicWidth());
        assertEquals(List.of(R.drawable.dir_sym_person, R.drawable.dir_sym_street, R.drawable.dir_sym_addr,
                R.drawable.dir_sym_cell, R.drawable.dir_sym_phone, R.drawable.dir_sym_email, R.drawable.dir_sym_web, 0),
                icons(list, 3));

        // The contact row starts nothing. The street and town rows open the same geo query, and
        // the town row targets the maps activity named in the assertion. Phone rows dial, email
        // opens mailto, the web row views the address, and the description row starts nothing.
        assertNull(tap(activity, list, 3));
        String maps = "geo:0,0?q=Rua%20Comandante%20Matoso%2012%2C8650-357%20Sagres";
        assertEquals(maps, tap(activity, list, 4).getDataString());
        Intent town = tap(activity, list, 5);
        assertEquals(maps, town.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", town.getComponent().getClassName());
        Intent cell = tap(activity, list, 6);
        assertEquals(Intent.ACTION_DIAL, cell.getAction());
        assertEquals("tel:+351 912 345 678", cell.getData().toString());
        assertEquals("tel:+351 282 624 560", tap(activity, list, 7).getData().toString());
        assertEquals("mailto:info@sagres-surfschool.example", tap(activity, list, 8).getDataString());
        Intent web = tap(activity, list, 9);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.sagres-surfschool.example", web.getDataString());
        assertNull(tap(activity, list, 10));
    }

    /** Job 7 rules: no picture header without a picture, NAME as subtitle and no row, fax and Skype do nothing, a full web address kept. */
    @Test
    public void detailWithoutPicture() {
        // This entry has no picture, so every row sits one position earlier and icons start at
        // index 2.
        DirectoryDetailActivity activity = detail(3);
        ListView list = activity.listView;
        assertEquals(List.of("Algarve", "Martinhal Windsurf and Kite Center", "Ana Costa", "+351 282 620 100", "+351 282 620 101",
                "martinhal.wind", "wind@martinhal-center.example", "http://www.martinhal-center.example/",
                "Windsurf and kite courses in the bay, equipment rental on the beach."), rowTexts(list));
        assertEquals(List.of(R.drawable.dir_sym_person, R.drawable.dir_sym_phone, R.drawable.dir_sym_fax,
                R.drawable.dir_sym_skype, R.drawable.dir_sym_email, R.drawable.dir_sym_web, 0), icons(list, 2));
        // The fax and Skype rows start nothing, and the web row keeps the full address as given.
        assertNull(tap(activity, list, 4));
        assertNull(tap(activity, list, 5));
        assertEquals("http://www.martinhal-center.example/", tap(activity, list, 7).getDataString());
        tap(activity, list, 1);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the region data jobs end to end under Robolectric against a local stub server. Each test
 * seeds region states or preferences, runs a service action or builds an activity, and then checks
 * database rows, files, notifications, broadcasts and started intents. The small static helpers
 * all read the same database, application and default preferences, so the assertions see the state
 * the jobs wrote. startServerWith copies stubs/data and replaces one file, which lets a test
 * inject a malformed or changed resource. startServer, runService, idle, waitFor and server are
 * inherited from AppTestCase.
 */
package com.melvolia.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melvolia.navigator.activities.RegionsActivity;
import com.melvolia.navigator.activities.WebViewActivity;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.service.StokedNavigatorService;
import com.melvolia.navigator.tasks.ForecastHtmlTask;
import com.melvolia.navigator.tasks.WindySpotsTask;

import de.lannofen.android.b.BitmapWrapperDrawable;
import de.lannofen.android.b.ImageLoader;
import de.lannofen.android.c.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.robotmedia.billing.a_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The region data jobs: download, directory update, transactions, notifications, pictures, forecasts. */
public class RegionDataTest extends AppTestCase {

    /**
     * Every helper and test in this class queries and modifies the database through this one
     * handle.
     */
    private static SQLiteDatabase db() {
        return Navigator.getDatabase();
    }

    /**
     * The application supplies directories, preferences, system services and the broadcasts
     * Robolectric records.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The tests read lastDirUpdate and read and write showMessages and lastNotificationCheck
     * through these preferences.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Looks up each region and returns the states in argument order, so one List.of(3, 5, 3)
     * comparison checks three regions at once.
     */
    private static List<Integer> states(String... ids) {
        return Stream.of(ids).map(id -> Region.findById(db(), id).state).toList();
    }

    /**
     * Counts the directory rows of one region with a parameterised selection; 0 means the region
     * has no directory entries.
     */
    private static long dirs(String regionId) {
        return DatabaseUtils.queryNumEntries(db(), "directory", "region_id=?", new String[] {regionId});
    }

    /**
     * Reads the body text of the notification posted under this id from the shadow
     * NotificationManager. String.valueOf turns a missing text into "null" instead of throwing.
     */
    private static String text(int notificationId) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(notificationId);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Serves a copy of stubs/data with one file replaced. */
    private void startServerWith(String file, String content) throws IOException {
        // Files.walk yields the root first, so skip(1) avoids copying stubs/data onto the target
        // itself. Parents come before their children, so Files.copy creates each sub-directory
        // before the files inside it are copied. IOException is wrapped because the lambda cannot
        // throw a checked exception.
        Path from = Path.of("stubs/data");
        Path data = app().getDir("data", 0).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            files.skip(1).forEach(p -> {
                try {
                    Files.copy(p, data.resolve(from.relativize(p).toString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        // writeString creates or truncates the file, so the given content fully replaces the
        // copied file before the whole copy is served.
        Files.writeString(data.resolve(file), content);
        startServer(data.toFile());
    }

    /** Job 1: marked regions are fetched and imported; failing ones stay at 3 and the next one still loads. */
    @Test
    public void loadsMarkedRegionsAndReportsFailures() throws Exception {
        // An empty SortID makes the spots plist of bundle 131 unparsable (RulesTest shows this
        // grammar raising ParseException), so w_02_131 must fail to import.
        startServerWith("bundles/131/de.spots.plist", "{ \"Sagres\" = { SortID = ; }; }");
        Region.updateStateTree(db(), "w_02_131", 3, true);
        Region.updateStateTree(db(), "w_02_141", 4, true);
        Region.updateStateTree(db(), "w_05_211", 3, true);
        // After the run only w_02_141 reaches state 5. Notification ids 2 and 3 carry the count of
        // loaded regions and the count of failed regions.
        runService("ACTION_LOAD_REGION");

        assertEquals(List.of(3, 5, 3), states("w_02_131", "w_02_141", "w_05_211"));
        assertEquals(3, Spot.listByRegion(db(), "w_02_141").size());
        assertEquals(4, dirs("w_02_141"));
        // Sorting makes the comparison of the unpacked index pages independent of the order
        // File.list returns.
        assertEquals(List.of("index.de.html", "index.en.html"),
                Stream.of(new File(StorageDirs.getFilesDir(), "w_02_141").list()).sorted().toList());
        assertEquals("1 region loaded", text(2));
        assertEquals("2 regions could not be loaded", text(3));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.melvolia.navigator.REGION_UPDATED".equals(i.getAction())));

        // With the server stopped every fetch fails: the loaded region keeps 5, the other two stay
        // at 3, and notification 3 again reports two failures.
        server.stop();
        runService("ACTION_LOAD_REGION");
        assertEquals(List.of(3, 5, 3), states("w_02_131", "w_02_141", "w_05_211"));
        assertEquals("2 regions could not be loaded", text(3));
    }

    /** Job 2: once a day, only the loaded regions whose directory changed get their directory again. */
    @Test
    public void updatesChangedDirectoriesOnceADay() throws IOException {
        // The changes file lists only bundle 141, so 131 must not receive a directory update.
        startServerWith("directory-changes.txt", "141=4102444800000\n");
        Region.updateStateTree(db(), "w_02_131", 3, true);
        Region.updateStateTree(db(), "w_02_141", 3, true);
        // Both regions are loaded first. Then all directory rows and one spot of 141 are deleted,
        // so the update shows up as restored counts.
        runService("ACTION_LOAD_REGION");
        db().delete("directory", null, null);
        db().delete("spot", "_id='141_1'", null);
        long before = System.currentTimeMillis();
        runService("ACTION_DIR_UPDATE");
        // 131 stays at 0 directory rows and 141 gets its 4 back. Its spots stay at 2, which shows
        // the job rewrites directories but not spots. The stamp is checked against the time taken
        // before the run.
        assertEquals(List.of(0L, 4L), List.of(dirs("w_02_131"), dirs("w_02_141")));
        assertEquals(2, Spot.listByRegion(db(), "w_02_141").size());
        assertTrue(prefs().getLong("lastDirUpdate", 0) >= before);

        // A second run right after the first sees a recent lastDirUpdate and skips the work, so
        // 141 stays without rows.
        db().delete("directory", null, null);
        runService("ACTION_DIR_UPDATE");
        assertEquals(0, dirs("w_02_141"));
    }

    /** Job 3: the browser's billing restore syncs the transactions: unbought regions drop, bought ones load. */
    @Test
    public void syncsTransactionsWhenTheBrowserStarts() throws Exception {
        startServer();
        // w_08_311 starts loaded with a files folder but is not purchased, so the sync must drop
        // it to state 2 and delete that folder.
        Region.updateState(db(), "w_08_311", 5);
        File cabarete = new File(StorageDirs.getFilesDir(), "w_08_311");
        assertTrue(cabarete.mkdirs());
        // w_02_141 is registered through markPurchased. The finally block calls a_2.a with the
        // same id even when an assertion inside fails.
        a_2.markPurchased("w_02_141");
        try {
            ActivityController<RegionsActivity> browser = Robolectric.buildActivity(RegionsActivity.class).setup();
            // Setting up the browser must start the transaction sync service. The test then runs
            // that intent on the test thread with buildIntentService.
            Intent sync = shadowOf(browser.get()).getNextStartedService();
            assertEquals("com.melvolia.navigator.ACTION_UPDATE_TRANSACTIONS", sync.getAction());
            Robolectric.buildIntentService(StokedNavigatorService.class, sync).create().handleIntent();
            browser.destroy();
        } finally {
            a_2.a(app(), "w_02_141");
        }
        // After the sync 141 is loaded with its 3 spots, and 311 is back at 2 with its folder
        // gone.
        assertEquals(List.of(5, 5, 2), states("w_02_131", "w_02_141", "w_08_311"));
        assertFalse(cabarete.exists());
        assertEquals(3, Spot.listByRegion(db(), "w_02_141").size());
    }

    /** Job 4: the browser shows the server's notification at most once a day, when messages are on. */
    @Test
    public void showsTheNotificationOnceADay() throws Exception {
        // The notifications file holds one line of semicolon-separated fields: a number, a
        // language and the HTML body the page should show.
        startServerWith("notifications.txt", "4102444800000;en;<p>Swell ahead</p>\n");
        prefs().edit().putBoolean("showMessages", false).commit();
        // With messages off, the browser starts no activity.
        assertNull(startedByBrowser());
        // Messages are on, but the last check was one hour earlier (3600000 ms), which is inside
        // the daily window, so again nothing starts.
        prefs().edit().putBoolean("showMessages", true)
                .putLong("lastNotificationCheck", System.currentTimeMillis() - 3600000).commit();
        assertNull(startedByBrowser());

        // Without a stored check time the check runs. The stamp is polled with waitFor rather than
        // asserted once, and must be no earlier than the time taken before the start.
        prefs().edit().remove("lastNotificationCheck").commit();
        long before = System.currentTimeMillis();
        Intent web = startedByBrowser();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        waitFor(() -> prefs().getLong("lastNotificationCheck", 0) >= before);
        assertEquals("<p>Swell ahead</p>", web.getStringExtra("com.melvolia.navigator.WEB_DATA"));
        // The page must pass the same HTML to its WebView through loadDataWithBaseURL.
        assertEquals("<p>Swell ahead</p>", shadowOf(findWebView(page)).getLastLoadDataWithBaseURL().data);
    }

    private static WebView findWebView(WebViewActivity activity) {
        // Relies on the activity's layout putting the WebView as the first child of the content
        // frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Builds and destroys a fresh browser and returns the first activity it started, or null when
     * it started none. idle() runs before the lookup so work queued during setup can take place.
     */
    private static Intent startedByBrowser() {
        ActivityController<RegionsActivity> browser = Robolectric.buildActivity(RegionsActivity.class).setup();
        idle();
        Intent started = shadowOf(browser.get()).getNextStartedActivity();
        browser.destroy();
        return started;
    }

    /** Job 5: the buy dialog shows the region's picture, or the no-preview placeholder when it fails. */
    @Test
    public void buyDialogShowsThePictureOrThePlaceholder() throws Exception {
        startServer();
        ActivityController<RegionsActivity> browser = Robolectric.buildActivity(RegionsActivity.class).setup();
        // The picture for 141 is 120 pixels wide. The picture for 211 fails to load, so the dialog
        // falls back to the no_preview drawable resource.
        browser.get().openRegion("", "w_02_141");
        assertEquals(120, shownBitmap().getWidth());
        browser.get().openRegion("", "w_05_211");
        assertEquals(R.drawable.no_preview, shadowOf(shownBitmap()).getCreatedFromResId());
        browser.destroy();
    }

    /** Job 5 rules: a shape placeholder is drawn at its size; pictures in one view fade from the last one only. */
    @Test
    public void placeholderShapesAndRepeatedPictures() throws Exception {
        // Wrapping a GradientDrawable with intrinsic size 4x3 must set the shape's bounds to
        // 0,0,4,3.
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(4, 3);
        new BitmapWrapperDrawable(shape);
        assertEquals(new Rect(0, 0, 4, 3), shape.getBounds());

        startServer();
        ImageView view = new ImageView(app());
        // Shows 131, 141 and 131 in one view, calling ImageLoader.shutdown() before each
        // getInstance(). Each pass waits until the view's drawable differs from the one shown
        // before.
        for (int region : new int[] {131, 141, 131}) {
            ImageLoader.shutdown();
            Drawable before = view.getDrawable();
            ImageLoader.getInstance().displayImage(
                    "http://mobile.navigator-app.example/bundles/aufmacher-android/" + region + "_PIC.jpg", view);
            waitFor(() -> view.getDrawable() != before);
        }
        // After the third load, the first layer of the transition is the plain BitmapDrawable of
        // the previous picture, not a nested transition.
        assertTrue(((TransitionDrawable) view.getDrawable()).getDrawable(0) instanceof BitmapDrawable);
    }

    /** The dialog's picture once loaded (a cached one is shown at once, a fresh one fades in). */
    private static Bitmap shownBitmap() throws InterruptedException {
        ImageView image = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView1);
        // Polls until the dialog's image is no longer the loading_preview resource, then returns
        // the bitmap that is shown.
        waitFor(() -> shadowOf(bitmap(image.getDrawable())).getCreatedFromResId() != R.drawable.loading_preview);
        return bitmap(image.getDrawable());
    }

    private static Bitmap bitmap(Drawable shown) {
        // Layer 1 of a TransitionDrawable is the picture it fades to. Any other drawable must be a
        // BitmapWrapperDrawable, or the cast throws ClassCastException.
        return shown instanceof TransitionDrawable
                ? ((BitmapDrawable) ((TransitionDrawable) shown).getDrawable(1)).getBitmap()
                : ((BitmapWrapperDrawable) shown).getBitmap();
    }

    /** Job 6: the forecast page in the chosen unit, cached and restyled; the windy spots, null on failure. */
    @Test
    public void fetchesForecastPageAndWindySpots() {
        startServer();
        // The callbacks store into a one-element array because a lambda can only capture
        // effectively final locals. idle() lets each task finish before the result is read.
        Object[] result = new Object[1];
        // Of three spot ids, the windy set is expected to be 48001 and 48101.
        new WindySpotsTask(r -> result[0] = r, Set.of(48001, 48003, 48101)).execute();
        idle();
        assertEquals(Set.of(48001, 48101), result[0]);
        // The forecast for 48001 in knots must show kn labels and the Celsius degree entity, link
        // the app stylesheet and have a transparent background.
        new ForecastHtmlTask(r -> result[0] = r, 48001, true, "knots").execute();
        idle();
        String page = (String) result[0];
        assertTrue(page, page.contains("Wind (kn)") && page.contains("&deg;C"));
        assertTrue(page, page.contains("href=\"./wgstyle_android.css\"") && page.contains("background-color:transparent;"));

        // With the server down, the request with true returns the earlier page unchanged, while
        // the request with false yields null. WindySpotsTask also yields null.
        server.stop();
        new ForecastHtmlTask(r -> result[0] = r, 48001, true, "knots").execute();
        idle();
        assertEquals(page, result[0]);
        new ForecastHtmlTask(r -> result[0] = r, 48001, false, "knots").execute();
        idle();
        assertNull(result[0]);
        new WindySpotsTask(r -> result[0] = r, Set.of(48001)).execute();
        idle();
        assertNull(result[0]);
    }
}

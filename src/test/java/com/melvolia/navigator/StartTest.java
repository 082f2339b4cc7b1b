/*
 * Checks the app start. It resolves the launcher activity from the manifest instead of naming a
 * class, sets it up, and follows the intent it fires into the region browser, whose rows are
 * compared in order. The splash is expected to show a version, mark a region, start the load and
 * directory-update services in that order, and hand over after a delay.
 */
package com.melvolia.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.navigator.activities.RegionsActivity;
import com.melvolia.navigator.db.Region;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start job: the launcher activity as the manifest names it, then the region browser. */
public class StartTest extends AppTestCase {

    @Test
    public void startsAtTheSplashAndListsTheContinents() throws Exception {
        startServer();
        // Asks the package manager for MAIN/LAUNCHER activities of this package and uses the first
        // match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.textView1)).getText().toString());
        // The splash sets w_02_131 to state 3, the state that RegionDataTest shows the load job
        // fetching.
        assertEquals(3, Region.findById(Navigator.getDatabase(), "w_02_131").state);
        List<String> actions = new ArrayList<>();
        // Drains the started services in the order they were started.
        for (Intent service; (service = shadowSplash.getNextStartedService()) != null; ) {
            actions.add(service.getAction());
        }
        assertEquals(List.of("com.melvolia.navigator.ACTION_LOAD_REGION",
                "com.melvolia.navigator.ACTION_DIR_UPDATE"), actions);

        // Advancing the main looper by 1000 ms lets the splash's delayed start of the browser run,
        // after which the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowSplash.getNextStartedActivity();
        assertEquals(RegionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<RegionsActivity> controller =
                Robolectric.buildActivity(RegionsActivity.class, next).setup();
        RegionsActivity regions = controller.get();
        idle();
        List<String> rows = rowTexts((ListView) regions.findViewById(R.id.listView1));
        System.out.println("Region browser: " + rows);
        // The rows are a header string, three continents, two package rows and the books row.
        assertEquals(List.of(regions.getString(R.string.choose_continent), "Europe", "Africa",
                "Central America", "WORLD GUIDE PACKAGE", "EUROPE GUIDE PACKAGE",
                regions.getString(R.string.books)), rows);
        controller.destroy();
    }
}

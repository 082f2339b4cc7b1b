package com.melvolia.navigator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.service.StokedNavigatorService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StandInServer;

/**
 * Runs the app under Robolectric: AsyncTasks work inside execute() and hand their results to the
 * main looper, which idle() drains. The servers' stand-in is reached through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts the servers' stand-in and points the JVM's proxy settings at it. */
    protected StandInServer startServer() {
        return startServer(new File("stubs/data"));
    }

    /** The same with the data files of the given folder. */
    protected StandInServer startServer(File dataDir) {
        server = StandInServer.start(dataDir, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Delivers everything posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, a few seconds at most, for work of other threads, delivering what they post. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of each row of the list, headers and footers included (a row's first text). */
    protected static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(firstText(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Runs the app's service with the given action, as the system would. */
    protected static void runService(String action) {
        Intent intent = new Intent("com.melvolia.navigator." + action);
        Robolectric.buildIntentService(StokedNavigatorService.class, intent).create().handleIntent();
    }

    /** Marks the region for download and loads it from the stand-in, as the app does. */
    protected void loadRegion(String regionId) {
        if (server == null) {
            startServer();
        }
        Region.updateStateTree(Navigator.getDatabase(), regionId, 3, true);
        runService("ACTION_LOAD_REGION");
    }
}

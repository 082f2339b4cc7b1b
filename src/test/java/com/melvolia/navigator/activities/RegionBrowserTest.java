/*
 * Tests the region browser: walking the continent, country and region levels, the buy dialog and
 * price button, opening a region by its load state, and the billing answers. The open helper
 * builds a RegionsActivity, records its controller so that @After destroys it, and stores it in
 * the activity field. The rows, tap, row and startedServices helpers all read that field, so each
 * test must call open or openLevel first. Region states are set straight in the database, and then
 * a tap, a broadcast or openRegion is checked for the dialog, toast or intent it produces.
 */
package com.melvolia.navigator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolia.navigator.AppTestCase;
import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import net.robotmedia.billing.a_2;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the region browser, opening and buying a region, the billing answers. */
public class RegionBrowserTest extends AppTestCase {
    /**
     * This is the prefix shared by the app's intent actions and extra keys.
     */
    private static final String ACTION = "com.melvolia.navigator.";
    /**
     * Every activity built by open is kept here so destroyActivities can tear them all down after
     * each test.
     */
    private final List<ActivityController<RegionsActivity>> controllers = new ArrayList<>();
    private RegionsActivity activity;

    @After
    public void destroyActivities() {
        controllers.forEach(ActivityController::destroy);
    }

    private RegionsActivity open(Intent intent) {
        ActivityController<RegionsActivity> controller =
                Robolectric.buildActivity(RegionsActivity.class, intent).setup();
        controllers.add(controller);
        idle();
        // The field is reassigned on every open, so the helpers always act on the latest screen.
        return activity = controller.get();
    }

    private RegionsActivity openLevel(String parentId) {
        return open(new Intent().putExtra(ACTION + "PARENT_REGION_ID", parentId));
    }

    private List<String> rows() {
        return rowTexts(activity.regionList);
    }

    private void tap(int position) {
        shadowOf(activity.regionList).performItemClick(position);
        idle();
    }

    private View row(int position) {
        return activity.regionList.getAdapter().getView(position, null, activity.regionList);
    }

    private static int state(String regionId) {
        return Region.findById(Navigator.getDatabase(), regionId).state;
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private List<String> startedServices() {
        List<String> actions = new ArrayList<>();
        // This drains the shadow's queue of started services. Calling it once before an action
        // throws away earlier starts, so the next call sees only what that action started.
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            actions.add(service.getAction());
        }
        return actions;
    }

    /** Job 1: continents, guide texts, books page, going down by level, price (a Mexican peso's too) and progress, Back. */
    @Test
    public void browsesTheLevelsAndWalksBackUp() {
        open(new Intent());
        // Row 0 is a header, so data rows start at position 1.
        assertEquals(activity.getString(R.string.choose_continent), rows().get(0));
        // Rows 4 to 6 are the world guide, the Europe guide and the books page. The first two show
        // a message dialog, and the books row starts the books asset page.
        tap(4);
        assertEquals(activity.getString(R.string.world_guide_text), latestMessage());
        tap(5);
        assertEquals(activity.getString(R.string.europe_guide_text), latestMessage());
        tap(6);
        assertEquals("file:///android_asset/manpage/6-books.en.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        tap(1);
        List<String> countries = List.of(activity.getString(R.string.choose_country), "Europe", "Portugal", "Spain");
        assertEquals(countries, rows());
        // Tapping row 1 again, which is now the "Europe" parent row, keeps the same country list.
        tap(1);
        assertEquals(countries, rows());
        tap(2);
        assertEquals(List.of(activity.getString(R.string.choose_region), "Portugal", "Algarve"), rows());
        Button price = row(2).findViewById(R.id.button1);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("$3.99", price.getText().toString());
        // The peso code comes from the JDK's Currency table. It must be one of the app's currency
        // codes and have exactly 5 price tiers in the database.
        String peso = Currency.getInstance(new Locale("es", "MX")).getCurrencyCode();
        assertTrue(Arrays.asList(Currencies.currencyCodes).contains(peso));
        assertEquals(5, DatabaseUtils.queryNumEntries(Navigator.getDatabase(), "price_tier", "currency=?", new String[] {peso}));
        assertEquals(View.GONE, row(2).findViewById(R.id.progressBar1).getVisibility());

        // After state 3 and a REGION_UPDATED broadcast, the row swaps its price button for a
        // progress bar.
        Region.updateState(Navigator.getDatabase(), "w_02_131", 3);
        activity.sendBroadcast(new Intent(ACTION + "REGION_UPDATED"));
        idle();
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.button1).getVisibility());

        // Each Back goes up one level. Only Back on the continent level finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.choose_country), rows().get(0));
        activity.onBackPressed();
        idle();
        assertEquals(List.of(activity.getString(R.string.choose_continent), "Europe", "Africa",
                "Central America", "WORLD GUIDE PACKAGE", "EUROPE GUIDE PACKAGE",
                activity.getString(R.string.books)), rows());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Job 1 rule: a bought guide package is not offered, and the remaining row keeps its own text. */
    @Test
    public void boughtGuideIsNotOffered() {
        // Marking "w" before open makes the world guide row disappear. The Europe guide then moves
        // up to position 4, which is why tap(4) gives the Europe text.
        a_2.markPurchased("w");
        try {
            open(new Intent());
            assertEquals(List.of("EUROPE GUIDE PACKAGE", activity.getString(R.string.books)),
                    rows().subList(4, 6));
            tap(4);
            assertEquals(activity.getString(R.string.europe_guide_text), latestMessage());
        } finally {
            // This runs in finally so the later tests start with the same state even when an
            // assertion fails.
            a_2.a(activity, "w");
        }
    }

    /** Job 2: the buy dialog of a region; Yes and the row's price button leave it locked and ask for the sync. */
    @Test
    public void buyingARegionLeavesItLockedAndSyncsTransactions() throws Exception {
        startServer();
        openLevel("w_02_14");
        assertEquals(List.of(activity.getString(R.string.choose_region), "Spain", "Tarifa"), rows());
        // This clears the services started while opening, so the checks below see only those
        // caused by the purchase.
        startedServices();
        tap(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        assertEquals("Tarifa", shadowOf(dialog).getTitle().toString());
        assertEquals("This region has 3 spots. Buy it for $3.99?",
                ((TextView) view.findViewById(R.id.textView1)).getText().toString());
        ImageView picture = view.findViewById(R.id.imageView1);
        assertEquals("http://mobile.navigator-app.example/bundles/aufmacher-android/141_PIC.jpg",
                picture.getTag(R.id.img_url));
        // waitFor is used here because the expected TransitionDrawable is not checked right after
        // the dialog opens.
        waitFor(() -> picture.getDrawable() instanceof TransitionDrawable);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(startedServices().contains(ACTION + "ACTION_UPDATE_TRANSACTIONS"));
        // Confirming the purchase starts a transaction sync but leaves the region in state 2.
        assertEquals(2, state("w_02_141"));

        // The price button on the row must act the same as the dialog's Yes.
        row(2).findViewById(R.id.button1).performClick();
        assertTrue(startedServices().contains(ACTION + "ACTION_UPDATE_TRANSACTIONS"));
        assertEquals(2, state("w_02_141"));
    }

    /** Job 2 rules: openRegion by load state, and with a spot id the spot's detail or the spot's buy text. */
    @Test
    public void openingFollowsTheLoadState() {
        loadRegion("w_02_131");
        openLevel("w_02_13");
        // Expected in this test: state 1 shows the updating toast, 4 the downloading toast, 5
        // opens the spots screen, and 2 shows the buy dialog.
        Region.updateState(Navigator.getDatabase(), "w_02_131", 1);
        tap(2);
        assertEquals(activity.getString(R.string.msg_is_updating), ShadowToast.getTextOfLatestToast());
        Region.updateState(Navigator.getDatabase(), "w_02_131", 4);
        tap(2);
        assertEquals(activity.getString(R.string.msg_is_downloading), ShadowToast.getTextOfLatestToast());

        Region.updateState(Navigator.getDatabase(), "w_02_131", 5);
        tap(2);
        Intent spots = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotsActivity.class.getName(), spots.getComponent().getClassName());
        assertEquals("w_02_131", spots.getStringExtra(ACTION + "REGION_ID"));
        // With a spot id and state 5, the spot's detail opens instead of the spots screen.
        activity.openRegion("131_2", "w_02_131");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("131_2", detail.getStringExtra(ACTION + "SPOT_ID"));

        Region.updateState(Navigator.getDatabase(), "w_02_131", 2);
        activity.openRegion("131_2", "w_02_131");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Martinhal Bay", shadowOf(dialog).getTitle().toString());
        // In state 2 with a spot id, the dialog is titled with the spot and offers the whole
        // region: 6 spots for $3.99.
        assertEquals("Martinhal Bay is part of Algarve. Buy all 6 spots of the region for $3.99?",
                ((TextView) shadowOf(dialog).getView().findViewById(R.id.textView1)).getText().toString());
    }

    /** Job 3: disk-full action, billing not supported, and a purchase that marks the region for loading. */
    @Test
    public void billingAnswersShowTheirDialogs() {
        // The action of the starting intent alone makes the screen show the disk-full message
        // dialog.
        open(new Intent(ACTION + "IS_NO_SPACE_LEFT_ERROR"));
        assertEquals(activity.getString(R.string.disk_full_error), latestMessage());
        // The test expects this call to show the billing-not-supported dialog with both its title
        // and its message.
        activity.billingHelper.a(false);
        assertEquals(activity.getString(R.string.billing_not_supported_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(activity.getString(R.string.billing_not_supported_message), latestMessage());

        startedServices();
        // After a PURCHASED answer, the region must be in state 3 and exactly one service must
        // start, the load action.
        activity.billingHelper.a("w_02_141", net.robotmedia.billing.a.d.PURCHASED);
        assertEquals(3, state("w_02_141"));
        assertEquals(List.of(ACTION + "ACTION_LOAD_REGION"), startedServices());
    }
}

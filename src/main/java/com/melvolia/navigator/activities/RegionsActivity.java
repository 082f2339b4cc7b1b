/*
 * Lists the region hierarchy one level at a time and lets the user move down and back up through
 * it. The current parent region id lives as an extra on the activity's own intent.
 * setParentRegionId writes it, loadRegions starts a GuideListTask that reports to regionsCallback,
 * and onBackPressed works out the level above from the first region row. buildItemViews fills the
 * private views list, which addFooterViews and removeFooterViews attach to and detach from the
 * list view. Outside the emulator, onCreate calls a_2 and may start a notification check, and
 * onDestroy undoes the receiver and helper registration.
 */
package com.melvolia.navigator.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.DialogUtils;
import com.melvolia.navigator.adapter.RegionListAdapter;
import com.melvolia.navigator.adapter.RegionViewHolder;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.tasks.NotificationsTask;
import com.melvolia.navigator.tasks.GuideListTask;
import com.melvolia.navigator.ui.RoundedShapeDrawable;

import de.lannofen.android.app.MyApplication;
import de.lannofen.android.async.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.robotmedia.billing.a_2;
import net.robotmedia.billing.d_2;

public class RegionsActivity extends BaseActivity implements d_2 {

    /**
     * Built in onCreate as a RegionsBillingObserver on this activity; it goes to a_2.a only when
     * not on the emulator, and to a_2.b in onDestroy.
     */
    net.robotmedia.billing.helper.b billingHelper;
    ListView regionList;
    TextView headerText;
    List regions;
    /**
     * Region items read by buildItemViews; when null, only the book footer view is built.
     */
    List regionItems;
    RegionListAdapter adapter;

    /**
     * Footer views from the latest buildItemViews call; clearing the list there drops the old
     * references, so removeFooterViews must run before a rebuild or the old footers stay attached.
     */
    private List views = new ArrayList();

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver regionUpdateReceiver = new RegionsReceiver(this);
    private final ResultCallback notificationCallback = new RegionsNotificationCallback(this);
    private final ResultCallback regionsCallback = new RegionsLoadCallback(this);

    final ResultCallback childrenCallback = new RegionsUpdateCallback(this);
    private final AdapterView.OnItemClickListener itemClickListener = new RegionsItemClickListener(this);

    /**
     * Shared by every RegionViewHolder that buildItemViews creates.
     */
    final View.OnClickListener footerClickListener = new RegionsPurchaseClickListener(this);

    // Shows the header prompt for the current hierarchy level (continent, country, region).
    static void showLevelTitle(RegionsActivity activity, int level) {
        switch (level) {
            case 0:
                activity.headerText.setText(R.string.choose_continent);
                break;
            case 1:
                activity.headerText.setText(R.string.choose_country);
                break;
            case 2:
                activity.headerText.setText(R.string.choose_region);
                break;
            // Any level other than 0, 1 or 2 leaves the header text as it was.
            default:
                break;
        }
    }

    /**
     * Returns null when the extra was never set or onBackPressed cleared it.
     */
    static String getParentRegionId(RegionsActivity activity) {
        return activity.getIntent().getStringExtra("com.melvolia.navigator.PARENT_REGION_ID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for a 32-bit RGBA window surface instead of the platform default format.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.regions);

        bindButtons();

        // Inflated without a parent and added below as a non-selectable header, so region rows
        // start at list position getHeaderViewsCount(), which is 1 here.
        View headerView = getLayoutInflater().inflate(R.layout.region_header, null);
        headerText = (TextView) headerView.findViewById(R.id.textView1);

        regionList = (ListView) findViewById(R.id.listView1);
        regionList.setOnItemClickListener(itemClickListener);
        // Added while the list has no adapter yet; older platform versions reject headers added
        // after setAdapter.
        regionList.addHeaderView(headerView, null, false);

        loadRegions();

        registerReceiver(regionUpdateReceiver, new IntentFilter("com.melvolia.navigator.REGION_UPDATED"));

        billingHelper = new RegionsBillingObserver(this, this);

        if (!MyApplication.isEmulator()) {
            a_2.a(billingHelper);
            a_2.a((d_2) this);
            a_2.a((Context) this);

            SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
            if (defaultSharedPreferences.getBoolean("showMessages", true)) {
                // With no stored value the default of 1000 ms counts as long past, so the check
                // runs: 1000 + 86,400,000 is far below the current time.
                long lastCheck = defaultSharedPreferences.getLong("lastNotificationCheck", 1000L);
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, small enough for int arithmetic before it
                // widens to long. Example: a check stored at T runs again once the clock reaches T
                // + 86,400,000.
                if (lastCheck + 24 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
                    NotificationsTask task = new NotificationsTask(notificationCallback, lastCheck);
                    task.execute();
                }
            }
        }

        // An intent with this action opens dialog 2, the disk-full alert built in onCreateDialog.
        if ("com.melvolia.navigator.IS_NO_SPACE_LEFT_ERROR".equals(getIntent().getAction())) {
            showDialog(2);
        }
    }

    /**
     * Rebuilds views as one row per region item followed by the book footer. For three items, i =
     * 0 is first and i = 2 is last; a single item is both. The first row uses the padding layout,
     * so its rounded background goes on the innerLayout child, while the outer view is what gets
     * added.
     */
    protected final void buildItemViews() {
        this.views.clear();

        if (this.regionItems != null) {
            int i = 0;
            for (Iterator iterator = regionItems.iterator(); iterator.hasNext();) {
                Region region = (Region) iterator.next();
                boolean isFirst = i == 0;
                boolean isLast = i == regionItems.size() - 1;

                View itemView = getLayoutInflater().inflate(
                    isFirst ? R.layout.region_item_padding : R.layout.region_item, null);
                View contentView = itemView;
                if (isFirst) {
                    contentView = itemView.findViewById(R.id.innerLayout);
                }
                contentView.setBackgroundDrawable(new RoundedShapeDrawable());
                new RegionViewHolder(contentView, footerClickListener).bind(region, isFirst, isLast,
                    true);
                views.add(itemView);
                i++;
            }

        }

        // The book footer is added even when regionItems is null or empty, so views is never empty
        // after this call.
        View bookView = getLayoutInflater().inflate(R.layout.region_book_footer, null);

        this.views.add(bookView);
    }

    /**
     * Each view becomes a selectable footer, unlike the header, so taps on it reach the list's
     * click listener.
     */
    protected final void addFooterViews() {

        for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
            View view = (View) iterator.next();
            regionList.addFooterView(view, null, true);
        }
    }

    protected final void removeFooterViews() {
        // Skipped when the list has no footers; otherwise only the views in the current views list
        // are removed.
        if (regionList.getFooterViewsCount() > 0) {
            for (Iterator iterator = this.views.iterator(); iterator.hasNext();) {
                View view = (View) iterator.next();
                regionList.removeFooterView(view);
            }

        }
    }

    @Override
    protected void onDestroy() {
        a_2.b(billingHelper);
        unregisterReceiver(regionUpdateReceiver);

        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 is the billing-not-supported alert and 2 the disk-full alert; any other id returns
        // null.
        Dialog dialog = null;

        switch (id) {
            case 1:
                dialog = DialogUtils.createAlertDialog(this, R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
                break;
            case 2:
                dialog = DialogUtils.createAlertDialog(this, R.string.error, R.string.disk_full_error);
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Writes into the activity's own intent, which getParentRegionId reads back; pair it with
     * loadRegions, as onBackPressed does.
     */
    final void setParentRegionId(String parentId) {
        getIntent().putExtra("com.melvolia.navigator.PARENT_REGION_ID", parentId);
    }

    final void loadRegions() {

        // Each call starts a new task with this activity and the shared database; an earlier task
        // still running is not cancelled.
        GuideListTask task = new GuideListTask(this, regionsCallback,
            Navigator.getDatabase());

        task.execute();
    }

    @Override
    public void onBackPressed() {
        // Reads the first row after the header. If it holds no Region (getItemAtPosition gives
        // null while there is no adapter) or the region is marked root, back leaves the activity
        // as usual.
        Region parent = (Region) regionList.getItemAtPosition(regionList.getHeaderViewsCount());

        if ((parent == null) || (parent.root)) {
            super.onBackPressed();
        } else {
            String parentId = parent.parentId;
            // A parentId of "w" is handled like null, so the reloaded level gets no parent id
            // extra.
            if ((parentId == null) || (parentId.equals("w"))) {
                parentId = null;
            }

            setParentRegionId(parentId);

            loadRegions();
        }
    }

    /**
     * Filled on the first call to f() and kept for the activity's lifetime.
     */
    private byte[] salt;

    @Override
    public final String g() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }

    @Override
    public final byte[] f() {
        // Created once and cached, so every call returns the same array instance; changes a caller
        // makes to it show up in later calls.
        if (this.salt == null)
            // placeholder obfuscation salt
            this.salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0 };
        return this.salt;
    }
}

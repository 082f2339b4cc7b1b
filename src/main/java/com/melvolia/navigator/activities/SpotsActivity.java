/*
 * Shows a region's spots and directories in two tabs switched by a radio group, and offers a
 * context menu for each spot. onCreate looks up the views and starts loading the region.
 * RegionLoadCallback stores the region and starts the spot and directory queries, whose callbacks
 * add headers, adapters and click listeners to the two lists. region, spotAdapter and dirAdapter
 * stay null until their callbacks run. The context menu works only after the spots callback
 * registers the list for it.
 */
package com.melvolia.navigator.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.DirectoryItemAdapter;
import com.melvolia.navigator.adapter.SpotListAdapter;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.tasks.RegionLoadTask;
import com.melvolia.navigator.intents.IntentLauncher;

import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.geo.CoordinateFormatter;

public class SpotsActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private final ResultCallback regionLoadCallback = new RegionLoadCallback(this);
    /**
     * The callbacks and listeners are package-visible because the callback classes attach them to
     * the lists.
     */
    final ResultCallback spotsLoadCallback = new SpotsLoadCallback(this);
    final ResultCallback dirsLoadCallback = new DirectoriesLoadCallback(this);

    private final RadioGroup.OnCheckedChangeListener radioListener = new SpotsTabListener(this);
    final AdapterView.OnItemClickListener spotClickListener = new SpotsItemClickListener(this);
    final AdapterView.OnItemClickListener dirClickListener = new CategoryItemClickListener(this);
    ListView spotList;
    ListView dirList;
    ViewFlipper viewFlipper;

    /**
     * Set by RegionLoadCallback. It stays null until then.
     */
    Region region;
    /**
     * Set by SpotsLoadCallback. The context menu code indexes spots through it.
     */
    SpotListAdapter spotAdapter;
    DirectoryItemAdapter dirAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests an 8-bit-per-channel window surface before the content view is created.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.spots);
        bindButtons();

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        spotList = (ListView) findViewById(R.id.spotList);
        dirList = (ListView) findViewById(R.id.dirList);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        // Wired before loading starts, so tab switching works while the lists are still empty.
        radioGroup.setOnCheckedChangeListener(radioListener);

        // The region id comes from the launching intent. The whole load chain starts from this one
        // task.
        final String regionId = getIntent().getStringExtra("com.melvolia.navigator.REGION_ID");
        new RegionLoadTask(regionLoadCallback, Navigator.getDatabase(), regionId).execute();
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only list rows supply adapter menu info. Other views get just the default menu.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            final AdapterView.AdapterContextMenuInfo adapterMenuInfo =
                    (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Header rows come before the spots, so list positions are shifted. With 2 headers,
            // position 2 is spot 0. Header and footer rows get no menu.
            if (adapterMenuInfo.position >= spotList.getHeaderViewsCount()
                    && adapterMenuInfo.position < spotList.getHeaderViewsCount() + spotAdapter.getCount()) {
                final Spot spot =
                        spotAdapter.getSpot(adapterMenuInfo.position - spotList.getHeaderViewsCount());

                final MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.spot_context, menu);
                // Add and remove are mutually exclusive, so only the one that fits the spot's
                // current favourite state is shown.
                menu.setHeaderTitle(spot.getLocalizedTitle());
                menu.findItem(R.id.itemDelFromFavs).setVisible(spot.favorite);
                menu.findItem(R.id.itemAddToFavs).setVisible(!spot.favorite);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The menu info holds the same list position that onCreateContextMenu checked.
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Uses the same header offset as onCreateContextMenu, which only builds this menu for spot
        // rows.
        final Spot spot = spotAdapter.getSpot(info.position - spotList.getHeaderViewsCount());

        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.itemSpotInfo:
            IntentLauncher.openSpotHtml(this, spot);
            break;
        case R.id.itemShowInMaps:
            IntentLauncher.openMaps(this, spot);
            break;
        case R.id.itemCopyCoords:
            @SuppressWarnings("deprecation")
            final ClipboardManager clipboardManager =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager
                    .setText(CoordinateFormatter.format(spot.latitude, spot.longitude));
            Toast.makeText(SpotsActivity.this, R.string.msg_coords_copied, Toast.LENGTH_SHORT)
                    .show();
            break;
        case R.id.itemAddToFavs:
            // The flag is changed before updateFavourite is called, so it receives the new state.
            spot.favorite = true;
            updateFavourite(spot);
            break;
        case R.id.itemDelFromFavs:
            spot.favorite = false;
            updateFavourite(spot);
            break;
        default:
            // Items not in this menu go to the base class, and its answer is returned.
            handled = super.onContextItemSelected(item);
            break;
        }
        return handled;
    }
}

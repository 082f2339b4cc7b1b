/*
 * Shared base for the app's screens. It wires the options menu, the hardware search key and the
 * three main menu buttons to IntentLauncher navigation, and applies the same fade transition when
 * an activity starts, resumes or finishes. Subclasses call bindButtons after setContentView and
 * use addTitleHeaders to put a title and subtitle above a list. They call openRegion to route a
 * region tap to a notice, the spot list, a spot detail, a sub-region list or a buy dialog.
 * Favourite changes go through startFavouriteUpdate, which hands the work to a background task
 * along with the database held by Navigator.
 */
package com.melvolia.navigator.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.ui.RoundedShapeDrawable;
import com.melvolia.navigator.intents.IntentLauncher;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.Spot;

import de.lannofen.android.b.ImageLoader;
import de.lannofen.android.c.StorageDirs;
import de.lannofen.android.ui.UiUtil;

import java.io.File;

/**
 * Base class of the app's activities. Handles the common menu items and the
 * main menu buttons.
 */
public class BaseActivity extends Activity {

    /**
     * Listeners are created once per activity and reused by bindButtons, so binding the buttons
     * again does not allocate new ones; each gets this activity as its context.
     */
    private final View.OnClickListener searchClickListener = new SearchClickListener(this);
    private final View.OnClickListener locationSearchClickListener = new LocationSearchClickListener(this);
    private final View.OnClickListener bookmarksClickListener = new FavouritesClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a 32-bit RGBA window surface before any content is set.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // default transition animation
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * The fade override must come after super.finish(), because overridePendingTransition only
     * affects the transition that was just requested.
     */
    @Override
    public void finish() {
        super.finish();

        // default transition animation
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Repeats the fade override so coming back to this activity uses the same animation as opening
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // default transition animation
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Consumes the search key by opening the search screen; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean result;

        // search key triggers search
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            IntentLauncher.openSearch(this);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Returning true is required for the inflated main menu to be shown.
        return true;
    }

    /**
     * Each listed item opens its screen through IntentLauncher and reports the click as handled;
     * ids not listed here fall back to the default handler and its result.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;

        // handle click on menu items
        switch (item.getItemId()) {
            case R.id.item_search:
                IntentLauncher.openSearch(this);
                result = true;
                break;

            case R.id.item_loc_search:
                IntentLauncher.openLocationSearch(this);
                result = true;
                break;

            case R.id.item_favs:
                IntentLauncher.openFavourites(this);
                result = true;
                break;

            case R.id.item_home:
                IntentLauncher.openRegions(this);
                result = true;
                break;

            case R.id.item_manual: {
                // The manual is a bundled asset picked by the current language: with language "de"
                // the template yields the page index.de.html in the manpage asset folder.
                final String locale = Currencies.language;
                final String template = "file:///android_asset/manpage/index.%s.html";
                final String url = String.format(template, locale);
                IntentLauncher.openWebView(this, Uri.parse(url));
                result = true;
                break;
            }

            case R.id.item_config:
                IntentLauncher.openConfig(this);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Add two headers to the given {@link ListView} by using
     * {@link ListView#addHeaderView(View, Object, boolean)}. One for the title
     * and one for the subtitle.
     *
     * @param listView   the {@link ListView} to be modified.
     * @param title      the title text.
     * @param colorDark  dark gradient color for the title's background.
     * @param colorLight light gradient color for the title's background.
     * @param subtitle   the subtitle text.
     * @param spacer     <code>true</code> if the subtitle header should be
     *                   selectable.
     */
    protected final void addTitleHeaders(final ListView listView, final String title, final int colorDark, final int colorLight, final String subtitle, final boolean spacer) {
        // Both headers are inflated without a parent and added in this order, so the title sits
        // above the subtitle; the title header is always added as not selectable, while the
        // subtitle header's selectability follows spacer.
        LayoutInflater inflater;

        inflater = getLayoutInflater();

        View header;

        header = inflater.inflate(R.layout.header_title, null);
        listView.addHeaderView(header, null, false);
        TextView textView;
        textView = (TextView) header.findViewById(R.id.textView1);
        textView.setBackgroundDrawable(new RoundedShapeDrawable(colorDark, colorLight));
        textView.setText(title);

        header = inflater.inflate(R.layout.header_subtitle, null);
        listView.addHeaderView(header, null, spacer);
        textView = (TextView) header.findViewById(R.id.textView1);
        textView.setBackgroundDrawable(new RoundedShapeDrawable(false, true));
        textView.setText(subtitle);
        // Removes any compound drawables the subtitle layout may define, leaving only the text.
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Gives subclasses and the favourite helpers the database held by Navigator.
     */
    protected static SQLiteDatabase getDatabase() {
        return Navigator.getDatabase();
    }

    /**
     * Call after setContentView, since the buttons are looked up in the current layout; any of the
     * three that the layout lacks is skipped, so a layout may contain only some of them.
     */
    protected final void bindButtons() {
        // hook in click listeners for main menu buttons
        View button;
        button = findViewById(R.id.btnSearch);
        if (button != null) {
            button.setOnClickListener(searchClickListener);
        }
        button = findViewById(R.id.btnBookmarks);
        if (button != null) {
            button.setOnClickListener(bookmarksClickListener);
        }
        button = findViewById(R.id.btnlocationSearch);
        if (button != null) {
            button.setOnClickListener(locationSearchClickListener);
        }
    }

    /**
     * Builds directory/index.<language>.html and looks it up through StorageDirs; for directory
     * "docs" and language "en" the path is "docs/index.en.html". Returns null when findFile
     * returns null, so callers must check the Uri before using it.
     */
    protected static Uri getManualUri(final String directory) {
        final String path;
        final File file;

        final String filename = "index";
        path = String.format("%s/%s.%s.html", directory, filename, Currencies.language);
        file = StorageDirs.findFile(path);

        if (file != null) {
            return Uri.fromFile(file);
        } else {
            return null;
        }
    }

    /**
     * Open the given {@link Region}. May start activity for a sub-region or spot,
     * or show a dialog asking the user to buy this region.
     *
     * @param spotId the id of the spot in the region. Empty if none.
     * @param id     the id of the region.
     */
    public final void openRegion(final String spotId, final String id) {
        // Does nothing when id is empty or Region.findById returns null. A region with spots is
        // handled by its state; a region without spots is treated as a container and its
        // sub-regions are listed.
        Region region;
        final SQLiteDatabase db;
        int state;

        db = getDatabase();

        if (!TextUtils.isEmpty(id)) {
            region = Region.findById(db, id);
            if (region != null) {
                // got a region to open
                final Spot spot;
                // An empty spotId, or one for which Spot.findById returns null, leaves spot null;
                // that selects the spot list instead of a spot detail and the region-only buy
                // text.
                if (TextUtils.isEmpty(spotId)) {
                    spot = null;
                } else {
                    spot = Spot.findById(db, spotId);
                }
                if (region.spots > 0) {
                    // this region contains spots
                    state = region.state;
                    // States 0 and 1 show the updating notice and states 3 and 4 show the
                    // downloading notice, without opening anything; state 5 opens content; every
                    // other value, including 2, falls through to the buy dialog.
                    switch (state) {
                        case 0:
                        case 1:
                            UiUtil.showToast(this, R.string.msg_is_updating, false);
                            break;

                        case 3:
                        case 4:
                            UiUtil.showToast(this, R.string.msg_is_downloading, false);
                            break;

                        case 5:
                            // spot or region is available
                            if (spot != null) {
                                // open spot
                                IntentLauncher.openSpotDetail(this, spot.id, region.id);
                            } else {
                                // open the spot list of the region
                                final Intent intent;
                                intent = new Intent(this, SpotsActivity.class);
                                intent.putExtra("com.melvolia.navigator.REGION_ID", region.id);
                                startActivity(intent);
                            }
                            break;

                        default:
                            // show "buy" dialog
                            String title;

                            title = region.getTitle();
                            final String spotTitle;
                            if (spot == null) {
                                spotTitle = null;
                            } else {
                                spotTitle = spot.getLocalizedTitle();
                            }
                            final int spots = region.spots;
                            final String message;
                            final float price;

                            price = region.price;
                            // A spot with a non-empty localized title switches to the spot variant
                            // of the message, which also names the region, and the dialog title
                            // becomes the spot title. Otherwise the region title and region
                            // message are used; both show the spot count and the price formatted
                            // by Currencies.currencyFormat.
                            if (TextUtils.isEmpty(spotTitle)) {
                                message = getString(R.string.fmt_buy_region, spots, Currencies.currencyFormat.format(price));
                            } else {
                                message = getString(R.string.fmt_buy_spot, spotTitle, title, spots, Currencies.currencyFormat.format(price));
                                title = spotTitle;
                            }

                            final LayoutInflater inflater;
                            final View view;

                            inflater = LayoutInflater.from(this);
                            view = inflater.inflate(R.layout.buy_dialog, null);

                            final String picUrlFmt = "http://mobile.navigator-app.example/bundles/aufmacher-android/%d_PIC.jpg";
                            // The picture number is the part of the region id after its last
                            // underscore: for id "north_12", index is 6 and num is 12. An id
                            // without an underscore gives index 0 and is parsed whole; a
                            // non-numeric suffix makes parseInt throw NumberFormatException before
                            // the dialog is shown.
                            final int index = region.id.lastIndexOf('_') + 1;
                            final int num;
                            num = Integer.parseInt(region.id.substring(index));
                            final String pic;
                            pic = String.format(picUrlFmt, num);

                            final ImageLoader imageLoader;
                            imageLoader = ImageLoader.getInstance();
                            imageLoader.init(this);
                            final ImageView imageView;
                            imageView = (ImageView) view.findViewById(R.id.imageView1);
                            imageLoader.displayImage(pic, imageView);

                            final TextView textView;
                            textView = (TextView) view.findViewById(R.id.textView1);
                            textView.setText(message);

                            // ask the user to buy the region
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            final DialogInterface.OnClickListener onClickListener;

                            // Confirming hands the region id to BillingDialogClickListener; the
                            // negative button has no listener, so it only closes the dialog.
                            onClickListener = new BillingDialogClickListener(this, region.id);

                            builder.setTitle(title).setView(view).setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, onClickListener).show();
                            break;
                    }
                } else {
                    // open sub region
                    final Intent intent;
                    intent = new Intent(this, RegionsActivity.class);
                    // With CLEAR_TOP, if a RegionsActivity is already in the task, the activities
                    // above it are cleared instead of another copy being stacked for each level of
                    // sub-region.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("com.melvolia.navigator.PARENT_REGION_ID", region.id);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Passes the spot, with whatever favourite flag it currently carries, to startFavouriteUpdate
     * along with this activity's database.
     */
    public final void updateFavourite(final Spot spot) {
        BaseActivity.startFavouriteUpdate(this, getDatabase(), spot);
    }

    /**
     * Static so code without a BaseActivity can start the update with its own context and
     * database. A new task is built per call because an AsyncTask instance can be executed only
     * once; execute returns at once and the task runs in the background.
     */
    public static void startFavouriteUpdate(final Context context,
                                     final SQLiteDatabase db, final Spot spot) {
        FavouriteUpdateTask updateFavs = new FavouriteUpdateTask(spot, db, context);
        updateFavs.execute();
    }
}

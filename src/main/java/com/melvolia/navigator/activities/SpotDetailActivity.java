/*
 * Shows a spot on a satellite map, with a detail list, a web view, a radio-group tab bar and a
 * ViewFlipper. onCreate reads the intent extras and starts a SpotQueryTask for a region or a list
 * of spot ids, which reports to loadCallback. showSpots draws the spots list, optionally filtered
 * by filterIds, and refreshDetails fills the list, title bar and bookmark icon for spot, then
 * starts a ForecastHtmlTask reporting to forecastCallback. Fields such as spot, spots, filterIds
 * and spotOverlay are package-private and shared with the helper listeners and callbacks built
 * here. The location overlay tracks location only between onResume and onPause.
 */
package com.melvolia.navigator.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.tasks.ForecastHtmlTask;
import com.melvolia.navigator.tasks.SpotQueryTask;
import com.melvolia.navigator.intents.IntentLauncher;
import com.melvolia.navigator.ui.RoundedShapeDrawable;
import com.melvolia.navigator.ui.SpotOverlay;
import com.melvolia.navigator.ui.SpotOverlayItem;
import com.melvolia.navigator.ui.WindIndicatorDrawable;

import de.lannofen.android.geo.CoordinateFormatter;
import de.lannofen.android.async.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SpotDetailActivity extends MapActivity {

	private TextView titleView;
	private TextView regionTitleView;
	private ImageView flagsView;
	WebView webView;
	private RadioGroup tabGroup;
	ViewFlipper viewFlipper;

	MapView mapView;
	MyLocationOverlay locationOverlay;
	SpotOverlay spotOverlay;

	ListView detailList;

	boolean bestWindOnly;
	/**
	 * Spot id from the intent; showSpots falls back to it while spot is still null.
	 */
	String spotId;
	Spot spot;

	/**
	 * windGuruId values kept by a filtered showSpots call; null turns filtering off.
	 */
	Set filterIds;
	/**
	 * Must be non-null before showSpots runs, because it copies this list.
	 */
	List spots;

	private final View.OnClickListener searchClickListener = new SpotDetailSearchClickListener(this);
	private final View.OnClickListener locationSearchClickListener = new SpotDetailLocationSearchClickListener(
			this);
	private final View.OnClickListener bookmarksClickListener = new SpotDetailContextMenuClickListener(
			this);
	private final View.OnClickListener bestWindClickListener = new BestWindToggleClickListener(this);

	/**
	 * Set on each new SpotOverlay that showSpots builds.
	 */
	final ItemizedOverlay.OnFocusChangeListener focusListener = new SpotBalloonFocusListener(this);

	private final RadioGroup.OnCheckedChangeListener tabCheckListener = new SpotDetailTabListener(
			this);
	private final WebViewClient webClient = new SpotDetailWebViewClient(this);

	final ResultCallback windyCallback = new WindySpotsCallback(this);
	private final ResultCallback forecastCallback = new ForecastHtmlCallback(this);
	private ResultCallback loadCallback = new SpotDetailLoadCallback(this);

	private final AdapterView.OnItemClickListener detailItemClickListener = new SpotDetailItemClickListener(
			this);

	// Puts the (optionally filtered) spots on the map, zooms to their bounding box
	// and focuses the current spot.
	static void showSpots(SpotDetailActivity activity, boolean filtered) {
		// Removing the previous overlay keeps repeated calls from stacking spot overlays on the
		// map.
		if (activity.spotOverlay != null) {
			activity.mapView.getOverlays().remove(activity.spotOverlay);
		}
		// Filtering works on this copy, so spots itself keeps every spot.
		List list = new ArrayList(activity.spots);
		if (filtered && activity.filterIds != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Spot spot = (Spot) iterator.next();
				if (!activity.filterIds.contains(spot.windGuruId)) {
					iterator.remove();
				}
			}
		}
		// Bounds are in microdegrees, the integer unit GeoPoint uses.
		boolean first = true;
		int maxLon = 0;
		int minLon = 0;
		int maxLat = 0;
		int minLat = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Spot spot = (Spot) iterator.next();
			// Example: a latitude of 52.5 becomes 52,500,000; the cast drops any fraction.
			int lat = (int) (spot.latitude * 1E06F);
			int lon = (int) (spot.longitude * 1E06F);
			if (first) {
				first = false;
				maxLon = lon;
				minLon = lon;
				maxLat = lat;
				minLat = lat;
				// The first spot seeds all four bounds, so min and max start from a real point
				// rather than 0.
				continue;
			}
			minLat = Math.min(minLat, lat);
			maxLat = Math.max(maxLat, lat);
			minLon = Math.min(minLon, lon);
			maxLon = Math.max(maxLon, lon);
		}
		// The center is the minimum plus half the span: latitudes from 52,000,000 to 52,400,000
		// give 52,200,000. An empty list leaves all bounds at 0, so the map centers on 0,0.
		GeoPoint center = new GeoPoint(Math.abs(maxLat - minLat) / 2 + minLat,
				Math.abs(maxLon - minLon) / 2 + minLon);
		// Spans below 4000 microdegrees (0.004 degrees) are raised to it, so a single spot, whose
		// span is 0, still gets a finite zoom.
		int latSpan = Math.max(4000, Math.abs(maxLat - minLat));
		int lonSpan = Math.max(4000, Math.abs(maxLon - minLon));
		activity.mapView.getController().zoomToSpan(latSpan, lonSpan);
		activity.mapView.getController().setCenter(center);
		activity.spotOverlay = new SpotOverlay(activity, list);
		activity.spotOverlay.setOnFocusChangeListener(activity.focusListener);
		activity.mapView.getOverlays().add(activity.spotOverlay);
		// The location overlay is added only once. Overlays draw in list order, so the spot
		// overlay is drawn before it on the first call and after it on later calls.
		if (!activity.mapView.getOverlays().contains(activity.locationOverlay)) {
			activity.mapView.getOverlays().add(activity.locationOverlay);
		}
		// Prefers the loaded spot's id and falls back to the intent's spot id. If neither matches,
		// the first item gets focus; an empty overlay gets none.
		SpotOverlayItem item = activity.spotOverlay.findItemById(activity.spot != null ? activity.spot.id
				: activity.spotId);
		SpotOverlayItem focusItem = item == null && activity.spotOverlay.size() > 0
				? (SpotOverlayItem) activity.spotOverlay.getItem(0) : item;
		activity.spotOverlay.setFocus(focusItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requests a 32-bit RGBA window surface.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Fade animations on opening; onResume and finish apply the same pair.
		overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

		setContentView(R.layout.spot_detail);

		this.titleView = ((TextView) findViewById(R.id.spotTitle));
		this.regionTitleView = ((TextView) findViewById(R.id.regionTitle));
		this.flagsView = ((ImageView) findViewById(R.id.spotFlags));

		this.mapView = ((MapView) findViewById(R.id.mapView));
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.setSatellite(true);

		this.viewFlipper = ((ViewFlipper) findViewById(R.id.viewFlipper1));
		this.tabGroup = ((RadioGroup) findViewById(R.id.radioGroup1));
		this.tabGroup.setOnCheckedChangeListener(this.tabCheckListener);

		this.webView = ((WebView) findViewById(R.id.webview));
		this.webView.setWebViewClient(this.webClient);
		// The layout behind shows through the page.
		this.webView.setBackgroundColor(Color.TRANSPARENT);

		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);

		// Created once here; it only tracks location between onResume and onPause.
		this.locationOverlay = new MyLocationOverlay(this, this.mapView);

		this.detailList = ((ListView) findViewById(R.id.detailList));
		this.detailList.setOnItemClickListener(this.detailItemClickListener);

		// Each toolbar button is wired only if the current layout contains it.
		View searchButton = findViewById(R.id.btnSearch);
		if (searchButton != null) {
			searchButton.setOnClickListener(this.searchClickListener);
		}

		View bookmarkButton = findViewById(R.id.btnBookmarks);
		if (bookmarkButton != null) {
			bookmarkButton.setOnClickListener(this.bookmarksClickListener);
			// A long press also opens the favourites context menu built in onCreateContextMenu.
			registerForContextMenu(bookmarkButton);
		}

		View locSearchButton = findViewById(R.id.btnlocationSearch);
		if (locSearchButton != null) {
			locSearchButton.setOnClickListener(this.locationSearchClickListener);
		}

		View bestWindButton = findViewById(R.id.btnBestWind);
		if (bestWindButton != null) {
			bestWindButton.setOnClickListener(this.bestWindClickListener);
		}

		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// the next line would fail.
		Bundle extras = getIntent().getExtras();
		this.spotId = extras.getString("com.melvolia.navigator.SPOT_ID");

		// REGION_ID wins when both keys are present; with neither, no spots are loaded.
		if (extras.containsKey("com.melvolia.navigator.REGION_ID")) {
			new SpotQueryTask(this.loadCallback, Navigator.getDatabase(),
					extras.getString("com.melvolia.navigator.REGION_ID")).execute();
		} else if (extras.containsKey("com.melvolia.navigator.SPOT_ID_LIST")) {
			new SpotQueryTask(this.loadCallback, Navigator.getDatabase(),
					extras.getStringArrayList("com.melvolia.navigator.SPOT_ID_LIST"))
					.execute();
		}

	}

	/**
	 * Needs spot set and its region present in the database. The first call, while the list has no
	 * adapter, builds two headers and four footers and then sets the adapter. Later calls find
	 * those same views by adapter position and only update their text and drawables.
	 */
	protected final void refreshDetails() {
		updateBookmarkButton();

		Region region = Region.findById(Navigator.getDatabase(), this.spot.regionId);

		if (this.detailList.getAdapter() == null) {
			View topView = getLayoutInflater().inflate(R.layout.header_title, null);
			// Headers and footers are added before setAdapter, which older platform versions
			// require.
			this.detailList.addHeaderView(topView, null, false);
			TextView regionText = (TextView) topView.findViewById(R.id.textView1);
			regionText.setBackgroundDrawable(new RoundedShapeDrawable(region.gradientStart,
					region.gradientEnd));
			regionText.setText(region.getTitle());

			View subtitleView = getLayoutInflater().inflate(R.layout.header_subtitle_left, null);
			this.detailList.addHeaderView(subtitleView, null, false);
			TextView subtitleText = (TextView) subtitleView.findViewById(R.id.textView1);
			subtitleText.setBackgroundDrawable(new RoundedShapeDrawable(false, true));
			subtitleText.setText(this.spot.getLocalizedTitle());
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					new WindIndicatorDrawable(this, this.spot), null);

			View footerView = getLayoutInflater().inflate(R.layout.coord_footer, null);
			// The coordinate title and value footers are not selectable, while the copy and
			// show-in-maps footers are, so only the last two reach detailItemClickListener.
			this.detailList.addFooterView(footerView, null, false);

			TextView footerText1 = (TextView) footerView.findViewById(R.id.textView1);
			footerText1.setBackgroundDrawable(new RoundedShapeDrawable(Color.GRAY, Color.DKGRAY));
			footerText1.setText(getString(R.string.coords));

			footerView = getLayoutInflater().inflate(R.layout.dir_item, null);
			this.detailList.addFooterView(footerView, null, false);
			footerText1 = (TextView) footerView.findViewById(R.id.textView1);
			footerText1.setBackgroundDrawable(new RoundedShapeDrawable(false, false));
			footerText1.setText(CoordinateFormatter.format(this.spot.latitude, this.spot.longitude));

			footerView = getLayoutInflater().inflate(R.layout.dir_item, null);
			this.detailList.addFooterView(footerView, null, true);
			footerText1 = (TextView) footerView.findViewById(R.id.textView1);
			footerText1.setBackgroundDrawable(new RoundedShapeDrawable(false, false));
			footerText1.setText(getString(R.string.item_copy_coords));

			footerView = getLayoutInflater().inflate(R.layout.dir_item, null);
			this.detailList.addFooterView(footerView, null, true);
			footerText1 = (TextView) footerView.findViewById(R.id.textView1);
			footerText1.setBackgroundDrawable(new RoundedShapeDrawable(false, true));
			footerText1.setText(getString(R.string.item_show_in_maps));

			this.detailList.setAdapter(new SpotDetailInfoAdapter(this));
		} else {
			// Positions 0 and 1 are the two headers, whose views the adapter hands back as they
			// are. Position 4 is the coordinate value footer only if SpotDetailInfoAdapter has
			// exactly one row: two headers, then its rows, then the coordinate title footer.
			TextView regionText = (TextView) this.detailList.getAdapter().getView(0, null,
					this.detailList).findViewById(R.id.textView1);
			regionText.setBackgroundDrawable(new RoundedShapeDrawable(region.gradientStart,
					region.gradientEnd));
			regionText.setText(region.getTitle());

			TextView subtitleText = (TextView) this.detailList.getAdapter().getView(1, null,
					this.detailList).findViewById(R.id.textView1);
			subtitleText.setText(this.spot.getLocalizedTitle());
			subtitleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					new WindIndicatorDrawable(this, this.spot), null);

			TextView footerText1 = (TextView) this.detailList.getAdapter().getView(4, null,
					this.detailList).findViewById(R.id.textView1);
			footerText1.setText(CoordinateFormatter.format(this.spot.latitude, this.spot.longitude));
		}

		this.titleView.setText(this.spot.getLocalizedTitle());
		this.regionTitleView.setText(this.spot.getLocalizedExtraTitle());
		this.flagsView.setImageDrawable(new WindIndicatorDrawable(this, this.spot));

		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// When the preferences are unset, metric units and the "bft" wind unit are used.
		boolean metric = defaultSharedPreferences.getBoolean("metric", true);
		String windUnit = defaultSharedPreferences.getString("windUnit", "bft");

		// A new forecast task starts on every refresh, including repeat calls for the same spot.
		ForecastHtmlTask task = new ForecastHtmlTask(this.forecastCallback, this.spot.windGuruId,
				metric, windUnit);

		task.execute();
	}

	/**
	 * Shows the bookmarks icon for a favourite and the add-bookmark icon otherwise.
	 */
	private void updateBookmarkButton() {
		ImageButton button = (ImageButton) findViewById(R.id.btnBookmarks);
		button.setImageResource(this.spot.favorite ? R.drawable.bar_bookmarks
				: R.drawable.bar_add_bookmark);
	}

	@Override
	public void finish() {
		super.finish();

		// The transition must follow finish() to replace the closing animation.
		overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Applied again on resume, so returning to this screen also fades.
		overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

		// Location updates run only while the activity is in the foreground, matching
		// disableMyLocation in onPause.
		this.locationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.locationOverlay.disableMyLocation();
	}

	/**
	 * MapActivity requires this method; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		// The search key opens the search screen and is consumed; other keys go to the base class.
		case KeyEvent.KEYCODE_SEARCH:
			IntentLauncher.openSearch(this);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.item_home:
			IntentLauncher.openRegions(this);
			break;
		case R.id.item_favs:
			IntentLauncher.openFavourites(this);
			break;
		case R.id.item_search:
			IntentLauncher.openSearch(this);
			break;
		case R.id.item_loc_search:
			IntentLauncher.openLocationSearch(this);
			break;
		case R.id.item_manual:
			// The manual page name comes from Currencies.language: a value of en gives
			// index.en.html under the manpage assets.
			IntentLauncher.openWebView(this,
					Uri.parse(String.format("file:///android_asset/manpage/index.%s.html",
							Currencies.language)));
			break;
		case R.id.item_config:
			IntentLauncher.openConfig(this);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.favs_context, menu);
		menu.setHeaderTitle(this.spot.getLocalizedTitle());
		// Exactly one of remove and add is visible, chosen by the spot's current favorite flag.
		menu.findItem(R.id.itemDelFromFavs).setVisible(this.spot.favorite);
		menu.findItem(R.id.itemAddToFavs).setVisible(!this.spot.favorite);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.itemDelFromFavs:
			// Flag changes before startFavouriteUpdate gets the spot, and the button icon is refreshed
			// after.
			this.spot.favorite = false;
			BaseActivity.startFavouriteUpdate(this, Navigator.getDatabase(), this.spot);
			updateBookmarkButton();
			break;
		case R.id.itemAddToFavs:
			this.spot.favorite = true;
			BaseActivity.startFavouriteUpdate(this, Navigator.getDatabase(), this.spot);
			updateBookmarkButton();
			break;
		// Opens the favourites list without changing the flag.
		case R.id.itemShowFavs:
			IntentLauncher.openFavourites(this);
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}
}

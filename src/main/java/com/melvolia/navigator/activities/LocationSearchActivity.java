/*
 * Lists stored search results near the device's position and shows a map button once any of them
 * is fully loaded. The search radius comes from the locationRange setting, read in onCreate, and a
 * preference listener is registered for later changes. Location updates come from the best enabled
 * provider; they are requested in onResume and stopped in onPause. Each non-null fix goes through
 * updateLocation, which replaces the list with a new PlaceListAdapter over SearchResult.findNearby
 * and keeps the fix and the results in lastLocation and nearbyResults.
 */
package com.melvolia.navigator.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.PlaceListAdapter;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.SearchResult;

import de.lannofen.android.geo.CoordinateFormatter;

import java.util.List;

public class LocationSearchActivity extends BaseActivity {

	private LocationManager locationManager;
	private ListView listView;
	private ImageButton mapButton;

	private int locationRange;

	// latest list of search results
	List nearbyResults;

	// latest known position
	Location lastLocation;

	private final LocationListener locationListener = new LocationUpdateListener(
			this);

	private final AdapterView.OnItemClickListener itemClickListener = new LocationSearchItemClickListener(
			this);

	private final View.OnClickListener mapClickListener = new LocationSearchSpotsClickListener(
			this);

	private final BroadcastReceiver regionUpdateReceiver = new LocationSearchReceiver(
			this);

	private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new LocationRangeChangeListener(
			this);

	/**
	 * Package-level entry points that let other classes in this package reach the private
	 * readLocationRange and updateLocation.
	 */
	static void applyLocationRange(final LocationSearchActivity activity,
			final SharedPreferences settings) {
		activity.readLocationRange(settings);
	}

	static void applyLocation(final LocationSearchActivity activity,
			final Location location) {
		activity.updateLocation(location);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_search);

		final SharedPreferences settings;

		settings = PreferenceManager.getDefaultSharedPreferences(this);

		// search radius
		readLocationRange(settings);

		final TextView emptyView;
		int range;

		// The map button starts hidden and appears only after a fix finds at least one fully
		// loaded result.
		this.mapButton = (ImageButton) findViewById(R.id.btnMapResult);
		this.mapButton.setVisibility(View.GONE);
		this.mapButton.setOnClickListener(mapClickListener);

		emptyView = (TextView) findViewById(R.id.emptyView);
		range = this.locationRange;

		final String text;

		// Sets the empty-list text with the configured range; onResume replaces it with either the
		// same text or the no-provider message.
		text = getString(R.string.msg_location_search_fmt, range);
		emptyView.setText(text);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);

		// keep the location manager in a field for resume/pause
		this.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		final IntentFilter filter;

		// register for update notifications
		filter = new IntentFilter("com.melvolia.navigator.REGION_UPDATED");

		// Registered here and unregistered in onDestroy, so region update broadcasts are received
		// for the whole lifetime of the activity, including while it is paused.
		registerReceiver(regionUpdateReceiver, filter);

		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(preferenceListener);

		unregisterReceiver(regionUpdateReceiver);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Criteria criteria;
		final String provider;
		final TextView emptyView;

		// Asks for a fine-accuracy provider with no power, altitude, bearing or speed limits; with
		// true, getBestProvider considers only enabled providers and returns null when none fits,
		// which the isEmpty check catches.
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		provider = this.locationManager.getBestProvider(criteria, true);

		final String error;
		if (!TextUtils.isEmpty(provider)) {
			// start listening for location updates
			updateLocation(locationManager.getLastKnownLocation(provider));
			locationManager.requestLocationUpdates(provider, 0, 1000,
					locationListener);

			final int range = this.locationRange;
			error = getString(R.string.msg_location_search_fmt, range);
		} else {
			error = getString(R.string.location_no_provider);
		}

		emptyView = (TextView) findViewById(R.id.emptyView);
		emptyView.setText(error);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// stop listening for location updates
		this.locationManager.removeUpdates(locationListener);
	}

	/**
	 * A missing setting falls back to "250" and a non-numeric value to 250, so locationRange
	 * always ends up holding a number.
	 */
	private void readLocationRange(final SharedPreferences settings) {
		int range;

		try {
			final String rangeValue = settings.getString(
					"locationRange", "250");
			range = Integer.parseInt(rangeValue);
		} catch (final NumberFormatException e) {
			// use default value
			range = 250;
		}
		this.locationRange = range;
	}
	private void updateLocation(final Location location) {
		SQLiteDatabase db;
		float radius;
		ListAdapter adapter;
		int count;
		int state;

		if (location != null) {
			this.lastLocation = location;

			findViewById(R.id.progressBar1).setVisibility(View.GONE);

			((TextView) findViewById(R.id.textView1))
					.setText(CoordinateFormatter.format(
							location.getLatitude(), location.getLongitude()));
			((TextView) findViewById(R.id.textView1))
					.setVisibility(View.VISIBLE);

			// get spots within range
			db = Navigator.getDatabase();
			// The range setting is multiplied by 1000 to form the radius passed to findNearby: the
			// default 250 gives 250000.
			radius = this.locationRange * 1000.0F;
			this.nearbyResults = SearchResult.findNearby(db, location, radius);

			adapter = new PlaceListAdapter(this, nearbyResults);
			listView.setAdapter(adapter);

			// Counts the results whose state Region.isFullyLoaded accepts; one is enough to show
			// the map button, and none hides it again after an earlier fix had shown it.
			count = 0;
			for (Object object : this.nearbyResults) {
				SearchResult result = (SearchResult) object;
				state = result.state;
				if (Region.isFullyLoaded(state)) {
					// this spot is already available
					count += 1;
				}
			}
			if (count > 0) {
				// show map button
				this.mapButton.setVisibility(View.VISIBLE);
			} else {
				// hide map button
				this.mapButton.setVisibility(View.GONE);
			}
		}
	}
}

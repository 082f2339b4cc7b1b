/*
 * Preference screen that loads the app's settings and keeps the summaries of the windUnit and
 * locationRange list preferences showing their chosen entries. onCreate registers the activity as
 * change listener and collects both ListPreference objects. It then calls
 * onSharedPreferenceChanged once per key, so the summaries are filled before any change happens;
 * after that, each change updates the matching summary.
 */
package com.melvolia.navigator.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.melvolia.navigator.R;

import java.util.ArrayList;

public class ConfigActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private String listPreferenceKeys[] = { "windUnit", "locationRange" };
	private ArrayList listPreferences;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		listPreferences = new ArrayList();

		// register this activity as preference listener
		final SharedPreferences sharedPreferences = getPreferenceManager()
				.getSharedPreferences();
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		// initialize list preferences
		for (String key : listPreferenceKeys) {
			ListPreference preference = (ListPreference) getPreferenceManager().findPreference(key);
			this.listPreferences.add(preference);

			onSharedPreferenceChanged(sharedPreferences, key);
		}
	}

	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {
		// an individual preference changed; search for the appropriate
		// preference object and update its summary
		for (Object object : this.listPreferences) {
			final ListPreference preference = (ListPreference) object;

			// Keys other than the two list preferences match nothing and are ignored.
			if (preference.getKey().equals(key)) {
				preference.setSummary(preference.getEntry());
			}
		}
	}
}

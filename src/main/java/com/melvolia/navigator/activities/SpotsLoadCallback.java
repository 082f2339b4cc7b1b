/*
 * Fills the spot list once the region's spots load. It adds title headers, a footer for the book
 * texts, the adapter, the click handler and the context menu. The first time, it also shows a
 * dialog about the symbol legend. It relies on SpotsActivity.region having been set by
 * RegionLoadCallback.
 */
package com.melvolia.navigator.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.SpotListAdapter;
import com.melvolia.navigator.ui.RoundedShapeDrawable;
import com.melvolia.navigator.db.Spot;

import java.util.List;

import de.lannofen.android.async.ResultCallback;
import de.lannofen.android.d.PreferenceUtil;

final class SpotsLoadCallback implements ResultCallback {
    final SpotsActivity activity;

    SpotsLoadCallback(final SpotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object result) {
        final List<Spot> spots = (List<Spot>) result;
        final String regionTitle = activity.region.getTitle();
        final String showAllSpots = activity.getString(R.string.show_all_spots_in_map);
        // The headers and footer are added before setAdapter, as older ListView versions require.
        // They shift spot positions, which the context menu code corrects for.
        activity.addTitleHeaders(activity.spotList, regionTitle,
                activity.region.gradientStart, activity.region.gradientEnd, showAllSpots, true);
        final View layout = activity.getLayoutInflater().inflate(R.layout.single_footer_title, null);
        // The footer is marked selectable, so spotClickListener also gets taps on it.
        activity.spotList.addFooterView(layout, null, true);
        final TextView textView = (TextView) layout.findViewById(R.id.textView1);
        final RoundedShapeDrawable shape = new RoundedShapeDrawable(true, true);
        textView.setBackgroundDrawable(shape);
        textView.setText(activity.getString(R.string.show_book_texts));

        final int color = activity.region.color;
        activity.spotAdapter = new SpotListAdapter(activity, spots, color);
        activity.spotList.setAdapter(activity.spotAdapter);
        activity.spotList.setOnItemClickListener(activity.spotClickListener);
        // Without this registration, long presses on the list never reach SpotsActivity's context
        // menu methods.
        activity.registerForContextMenu(activity.spotList);

        // The symbol legend hint is shown only once
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The flag defaults to true on a first run. It is cleared before the dialog shows, so
        // closing the dialog any way still counts as shown.
        if (prefs.getBoolean("symbolDialog", true)) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("symbolDialog", false);
            PreferenceUtil.commitAsync(editor);
            // OK only closes. Legend hands over to LegendClickListener.
            new AlertDialog.Builder(activity).setTitle(R.string.symbol_legend_dialog_title)
                    .setMessage(R.string.symbol_legend_dialog_msg).setCancelable(true)
                    .setNeutralButton(android.R.string.ok, null)
                    .setPositiveButton(R.string.legend, new LegendClickListener(activity))
                    .create().show();
        }
    }
}

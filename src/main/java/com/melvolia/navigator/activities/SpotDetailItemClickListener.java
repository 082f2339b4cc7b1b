package com.melvolia.navigator.activities;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvolia.navigator.R;
import com.melvolia.navigator.intents.IntentLauncher;

import de.lannofen.android.geo.CoordinateFormatter;

/**
 * Acts on taps in the spot detail list by fixed row position. Row 2 opens the spot page, row 5
 * copies the coordinates, row 6 opens the maps app. Every other row does nothing except drop
 * focus.
 */
final class SpotDetailItemClickListener implements AdapterView.OnItemClickListener {
    final SpotDetailActivity activity;

    SpotDetailItemClickListener(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View v, final int position,
                                  final long id) {
        // The positions count header rows, so changing the list layout shifts which case each row
        // hits.
        switch (position) {
        case 2:
            IntentLauncher.openSpotHtml(activity, activity.spot);
            break;
        case 5:
            @SuppressWarnings("deprecation")
            final ClipboardManager clipboardManager =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text clipboard manager is used, so the formatted latitude and longitude go in as
            // plain text.
            clipboardManager.setText(
                    CoordinateFormatter.format(activity.spot.latitude, activity.spot.longitude));
            Toast.makeText(activity, R.string.msg_coords_copied, Toast.LENGTH_SHORT).show();
            break;
        case 6:
            IntentLauncher.openMaps(activity, activity.spot);
            break;
        default:
            break;
        }
        // Runs for every position, so the tapped row doesn't stay highlighted.
        activity.detailList.clearChildFocus(v);
    }
}

/*
 * Adapter with one fixed row showing a rounded "spot information" label. It has no backing data.
 */
package com.melvolia.navigator.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.ui.RoundedShapeDrawable;

final class SpotDetailInfoAdapter extends BaseAdapter {
    final SpotDetailActivity activity;

    SpotDetailInfoAdapter(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Always exactly one row. getItem returns null and getItemId returns 0 because nothing is
        // behind the row.
        return 1;
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView. This is cheap for a single
        // row.
        final View view = activity.getLayoutInflater().inflate(R.layout.dir_item, null);
        final TextView textView = (TextView) view.findViewById(R.id.textView1);
        final RoundedShapeDrawable shape = new RoundedShapeDrawable(true, true);
        textView.setBackgroundDrawable(shape);
        textView.setText(activity.getString(R.string.item_spot_information));
        return view;
    }
}

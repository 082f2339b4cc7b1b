/*
 * Lists spots as rounded rows in one shared colour, each labelled with its titleDe and showing a
 * wind indicator drawable on the right. getView recycles rows through SpotViewHolder.
 */
package com.melvolia.navigator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;
import com.melvolia.navigator.ui.WindIndicatorDrawable;

import java.util.List;

public final class SpotListAdapter extends BaseAdapter {

    // Instance Attributes

    private Context context;

    /**
     * This is the caller's list of Spot objects, kept as given.
     */
    private List items;

    /**
     * The ARGB colour of every row's background.
     */
    private int color;

    // Instance constructor

    public SpotListAdapter(Context context, List spots, int color) {
        this.context = context;
        this.items = spots;
        this.color = color;
    }

    // BaseAdapter

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return getSpot(i);
    }

    public final Spot getSpot(int i) {
        return (Spot)items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        SpotViewHolder viewHolder;
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.spot_item, null);
            viewHolder = new SpotViewHolder(view);
        } else {
            viewHolder = (SpotViewHolder)view.getTag();
        }
        // The flags are true for the first and for the last row, and a one-row list passes true
        // for both.
        viewHolder.background.setCorners(i == 0, i == getCount() - 1);
        viewHolder.background.setSolidColor(color);
        final Spot spot = getSpot(i);
        viewHolder.label.setText(spot.titleDe);
        // A new WindIndicatorDrawable is built on each bind and sized by its intrinsic bounds; the
        // null arguments clear any left, top or bottom drawable.
        viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, new WindIndicatorDrawable(context, spot), null);
        return view;
    }

}

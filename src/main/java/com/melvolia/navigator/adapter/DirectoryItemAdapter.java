/*
 * Shows Pair items as rounded white rows, each labelled with the text of its second value; getView
 * recycles rows through DirectoryItemViewHolder.
 */
package com.melvolia.navigator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvolia.navigator.R;

import java.util.List;

public final class DirectoryItemAdapter extends BaseAdapter {

    // Instance attributes

    private final Context context;

    /**
     * This is the caller's list, kept as given; getView casts each item to Pair.
     */
    private final List items;

    // Instance constructor

    public DirectoryItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    // BaseAdapter

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return getPair(i);
    }

    private Pair getPair(int i) {
        return (Pair)items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        DirectoryItemViewHolder viewHolder = null;
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.dir_item, null);
            viewHolder = new DirectoryItemViewHolder(view);
        } else {
            viewHolder = (DirectoryItemViewHolder)view.getTag();
        }
        // The flags are true for the first and for the last row, and a one-row list passes true
        // for both.
        viewHolder.background.setCorners(i == 0, i == getCount() - 1);
        viewHolder.background.setSolidColor(Color.WHITE);
        String s = getPair(i).second.toString();
        // The exact, case-sensitive marker STOKED is shown as the localized dir_car_rental_search
        // string; every other value's toString is shown as it is.
        if (s.equals("STOKED")) {
            viewHolder.label.setText(R.string.dir_car_rental_search);
        } else {
            viewHolder.label.setText(s);
        }
        return view;
    }

}

/*
 * Lists a directory's attributes as rounded rows, one per map entry, each with an icon chosen by
 * its key. The constructor copies the entries and sorts them with DirectoryKeyComparator, so rows
 * come in a fixed key order with INFO last. getView recycles rows through DetailViewHolder, and
 * isEnabled keeps PERSON, FAX and INFO rows from being clicked.
 */
package com.melvolia.navigator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Directory;

import de.lannofen.android.ui.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DirectoryDetailAdapter extends BaseAdapter {

    // Instance attributes

    private final Context context;

    /**
     * Holds Map.Entry objects with String keys and CharSequence values in sorted order; positions
     * serve as item ids.
     */
    private List entries;


    // Instance constructor

    public DirectoryDetailAdapter(Context context, Directory directory) {
        this.context = context;
        // The entries are copied into a list because a map's entry set has no index for getEntry
        // to use.
        entries = new ArrayList(directory.attributes.entrySet());
        Collections.sort(entries, new DirectoryKeyComparator(this));
    }

    // BaseAdapter

    public final int getCount() {
        return entries.size();
    }

    public final Object getItem(int i) {
        return getEntry(i);
    }

    private Map.Entry getEntry(int i) {
        return (Map.Entry)entries.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        DetailViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, which the DetailViewHolder
        // constructor set.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.dir_detail_item, null);
            viewHolder = new DetailViewHolder(view);
        } else {
            viewHolder = (DetailViewHolder)view.getTag();
        }
        final Map.Entry entry = getEntry(i);
        // The flags are true for the first and for the last row, and a one-row list passes true
        // for both.
        viewHolder.background.setCorners(i == 0, i == getCount() - 1);
        viewHolder.background.setSolidColor(Color.WHITE);
        viewHolder.label.setText((CharSequence)entry.getValue());
        TextView textView = viewHolder.label;
        // Keys match ignoring case: INFO gets no icon and any unlisted key gets the empty symbol,
        // so only INFO rows lack an icon.
        int drawableId = 0;
        String key = (String)entry.getKey();
        if ("PERSON".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_person;
        } else if ("STREET".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_street;
        } else if ("ADDR".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_addr;
        } else if ("CELL".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_cell;
        } else if ("PHONE".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_phone;
        } else if ("FAX".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_fax;
        } else if ("SKYPE".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_skype;
        } else if ("EMAIL".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_email;
        } else if ("WEB".equalsIgnoreCase(key)) {
            drawableId = R.drawable.dir_sym_web;
        } else if ("INFO".equalsIgnoreCase(key)) {
            drawableId = 0;
        } else {
            drawableId = R.drawable.dir_sym_empty;
        }
        if (drawableId > 0) {
            final Drawable icon = context.getResources().getDrawable(drawableId);
            // The icon size is converted from 30 dp by UiUtil.dpToPx, but the padding of 8 is
            // in raw pixels.
            int size = (int)UiUtil.dpToPx(context, 30);
            icon.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(icon, null, null, null);
            textView.setCompoundDrawablePadding(8);
        } else {
            // The icon has to be cleared because a recycled row may still hold the icon of its
            // previous key.
            textView.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }

    /**
     * Rows keyed PERSON, FAX or INFO, in any letter case, cannot be clicked; every other row can.
     */
    public final boolean isEnabled(int i) {
        String key = (String)getEntry(i).getKey();
        return !("PERSON".equalsIgnoreCase(key) || "FAX".equalsIgnoreCase(key) || "INFO".equalsIgnoreCase(key));
    }

}

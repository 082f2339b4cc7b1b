/*
 * Lists spots in two-line rows showing their localized title and extra title. A row gets the
 * best_wind icon when its spot's windGuruId is in the highlighted id set. setHighlightedIds and
 * removeSpot change that state and call notifyDataSetChanged so the list redraws.
 */
package com.melvolia.navigator.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;

import java.util.List;
import java.util.Set;

public final class MarkedListAdapter extends BaseAdapter {

    // Instance attributes

    private final Context context;

    /**
     * This is the caller's own list, not a copy, so removeSpot removes the spot from it as well.
     */
    private final List items;

    /**
     * The set may be null, which getView treats as an empty set.
     */
    private Set highlightedIds;

    /**
     * The icon is loaded once and shared by every highlighted row.
     */
    private final Drawable icon;


    // Instance constructor

    public MarkedListAdapter(Context context, List items, Set highlightedIds) {
        this.context = context;
        this.items = items;
        this.highlightedIds = highlightedIds;
        this.icon = context.getResources().getDrawable(R.drawable.best_wind);
    }

    public final void setHighlightedIds(Set highlightedIds) {
        this.highlightedIds = highlightedIds;
        notifyDataSetChanged();
    }

    public final void removeSpot(Spot spot) {
        // List.remove drops the first element equal to the spot and changes nothing if there is
        // none.
        items.remove(spot);
        notifyDataSetChanged();
    }

    // BaseAdapter

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int index) {
        return getSpot(index);
    }

    public final Spot getSpot(int index) {
        return (Spot)items.get(index);
    }

    public final long getItemId(int index) {
        return index;
    }

    public final View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.two_line_icon_right_list_item, null);
        }
        // There is no holder here, so each bind looks the three views up again, recycled rows
        // included.
        final TextView titleTextView = (TextView)view.findViewById(R.id.textView1);
        final TextView subtitleTextView = (TextView)view.findViewById(R.id.textView2);
        final ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
        final Spot spot = getSpot(index);
        titleTextView.setText(spot.getLocalizedTitle());
        subtitleTextView.setText(spot.getLocalizedExtraTitle());
        // Setting null clears an icon that a recycled row may still show.
        imageView.setImageDrawable(highlightedIds != null && highlightedIds.contains(spot.windGuruId) ? icon : null);
        return view;
    }

}

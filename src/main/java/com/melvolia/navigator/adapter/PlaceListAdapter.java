/*
 * Lists search results as two-line rows: the title, an optional subtitle with a distance prefix,
 * and a right arrow. The arrow appears for places whose region is fully loaded or that have no
 * spots. setItems swaps in a new list and clear puts an empty one in its place, and each triggers
 * a redraw.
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
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.SearchResult;

import java.util.Collections;
import java.util.List;

public final class PlaceListAdapter extends BaseAdapter {

    // Instance attributes

    private final Context context;

    /**
     * The arrow is loaded once in the constructor and shared by every row that shows it.
     */
    private Drawable arrow;

    private List items;

    // Instance constructor

    public PlaceListAdapter(Context context, List list) {
        this.context = context;
        items = list;
        arrow = context.getResources().getDrawable(R.drawable.ic_btn_arrow_right_focus);
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void clear() {
        // Collections.emptyList is immutable, which is fine because this adapter only reads its
        // list.
        items = Collections.emptyList();
        notifyDataSetChanged();
    }

    // BaseAdapter

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return getPlace(i);
    }

    private SearchResult getPlace(int index) {
        return (SearchResult)items.get(index);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.two_line_icon_right_list_item, null);
        }
        final TextView titleTextView = (TextView)view.findViewById(R.id.textView1);
        final TextView subtitleTextView = (TextView)view.findViewById(R.id.textView2);
        final ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
        final SearchResult place = getPlace(i);
        titleTextView.setText(place.title);
        // The subtitle is hidden when there is no extra title or when it repeats the title,
        // ignoring case.
        if (place.titleEx == null || place.title.equalsIgnoreCase(place.titleEx)) {
            subtitleTextView.setVisibility(View.GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            // A distance of 12345 prints "[12km] " because the division truncates; a distance of 0
            // or less prints no prefix.
            if (place.distance > 0) {
                builder.append(String.format("[%dkm] ", (int)(place.distance / 1000)));
            }
            subtitleTextView.setText(builder.append(place.titleEx).toString());
            // The subtitle must be made visible again, since a recycled row may have been hidden
            // by the branch above.
            subtitleTextView.setVisibility(View.VISIBLE);
        }
        boolean uptodate = Region.isFullyLoaded(place.state);
        // A place counts as having no spots when its spot count is zero and its spotId is null;
        // such places also get the arrow.
        boolean noSpots = place.spots == 0 && place.spotId == null;
        imageView.setImageDrawable(uptodate || noSpots ? arrow : null);
        return view;
    }

}

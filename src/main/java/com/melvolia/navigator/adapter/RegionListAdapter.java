/*
 * Lists regions as rounded rows bound by RegionViewHolder, whose price button reports clicks to
 * the listener given here. getView installs a RoundedShapeDrawable background before creating the
 * holder, because the holder casts that background when binding. setRegions swaps the list and
 * redraws.
 */
package com.melvolia.navigator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.ui.RoundedShapeDrawable;

import java.util.List;

public final class RegionListAdapter extends BaseAdapter {

    // Instance attributes

    private Context context;

    private List items;

    /**
     * One listener is shared by every row's button.
     */
    private View.OnClickListener listener;


    // Instance constructor

    public RegionListAdapter(Context context, List items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    // BaseAdapter

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return getRegion(i);
    }

    private Region getRegion(int i) {
        return (Region)items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final boolean isEnabled(int i) {
        // Row 0 can be clicked only when its region is a root; every later row always can, so a
        // non-root header row stays inert.
        return i != 0 || getRegion(i).root;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        RegionViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.region_item, null);
            view.setBackgroundDrawable(new RoundedShapeDrawable());
            viewHolder = new RegionViewHolder(view, listener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RegionViewHolder)view.getTag();
        }
        final Region region = getRegion(i);
        // Passing false for downloading means bind decides what to show from the region's state,
        // root flag and spot count alone.
        viewHolder.bind(region, i == 0, i == getCount() - 1, false);
        return view;
    }


    // Put attributes

    public final void setRegions(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

}

/*
 * Map overlay with one pin per Spot. The constructor wraps each Spot in a SpotOverlayItem, in list
 * order, then calls populate, after which ItemizedOverlay asks size() and createItem(index) for
 * the items. findItemById scans those same items for a spot id.
 */
package com.melvolia.navigator.ui;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpotOverlay extends ItemizedOverlay {
    /**
     * size() reads this list while createItem reads spotItems; the two match only as long as this
     * list is not changed after construction.
     */
    private final List spots;
    private List spotItems;

    @Override
    protected OverlayItem createItem(int index) {
        return (SpotOverlayItem) spotItems.get(index);
    }

    public SpotOverlay(Context context, List spots) {
        // boundCenterBottom anchors the default pin at its bottom centre.
        super(boundCenterBottom(context.getResources().getDrawable(R.drawable.pin_y)));

        this.spots = spots;
        this.spotItems = new ArrayList();

        for(final Spot spot : (List<Spot>) spots) {
            spotItems.add(new SpotOverlayItem(context, spot));
        }

        // populate has to run after spotItems is filled, because it pulls the items through size
        // and createItem.
        populate();
    }

    @Override
    public int size() {
        return spots.size();
    }

    public SpotOverlayItem findItemById(final String id) {
        // A null or empty id returns null without scanning; with duplicate ids the first item in
        // list order wins.
        if(!TextUtils.isEmpty(id) && !spotItems.isEmpty()) {
            for (Iterator iterator = spotItems.iterator(); iterator.hasNext();) {
                final SpotOverlayItem next = (SpotOverlayItem) iterator.next();
                if(id.equals(next.getSpot().id)) {
                    return next;
                }
            }
        }
        return null;
    }
}

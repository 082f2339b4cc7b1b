/*
 * Map item for one Spot: its position comes from the spot's coordinates, its title and snippet
 * from the localized titles, and its pin drawable from the two wave types.
 */
package com.melvolia.navigator.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;

public final class SpotOverlayItem extends OverlayItem {
    private Spot spot;

    public SpotOverlayItem(final Context context, final Spot spot) {
        // GeoPoint takes integer microdegrees, so latitude 43.5 becomes 43500000.
        super(new GeoPoint((int) (spot.latitude * 1E6F), (int) (spot.longitude * 1E6F)), spot
                .getLocalizedTitle(), spot.getLocalizedExtraTitle());
        this.spot = spot;

        final Resources resources = context.getResources();
        // type1 flat picks pin_y_g for type2 mediumwave, pin_r_g for bigwave, and pin_g otherwise.
        // type1 mediumwave picks pin_r_y for type2 bigwave and pin_y otherwise. Any other type1,
        // null included, picks pin_r. All comparisons ignore case.
        final Drawable marker = resources.getDrawable("flat".equalsIgnoreCase(this.spot.type1) ? ("mediumwave" .equalsIgnoreCase(this.spot.type2) ? R.drawable.pin_y_g
                : "bigwave".equalsIgnoreCase(this.spot.type2) ? R.drawable.pin_r_g
                        : R.drawable.pin_g)
                : "mediumwave".equalsIgnoreCase(this.spot.type1) ? "bigwave".equalsIgnoreCase(this.spot.type2) ? R.drawable.pin_r_y
                        : R.drawable.pin_y
                : R.drawable.pin_r);

        // These bounds place the bottom centre of the pin on the geographic point.
        marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
                marker.getIntrinsicWidth() / 2, 0);
        setMarker(marker);
    }

    public Spot getSpot() {
        return spot;
    }
}

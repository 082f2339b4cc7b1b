// Stand-in for Google Maps v1 (com.google.android.maps), a renderer that is not rebuilt here:
// it shows no position.
package com.google.android.maps;

import android.content.Context;

/** Shows the device's own position on the map while enabled. */
public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return true;
    }

    public void disableMyLocation() {
    }
}

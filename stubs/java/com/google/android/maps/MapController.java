// Stand-in for Google Maps v1 (com.google.android.maps), a renderer that is not rebuilt here.
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.latitudeSpan = latSpanE6;
        mapView.longitudeSpan = lonSpanE6;
    }
}

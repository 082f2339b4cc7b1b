// Stand-in for Google Maps v1 (com.google.android.maps), a renderer that is not rebuilt here.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between points on the map and pixels of its view, for a flat map. */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        out.x = (int) ((long) (point.getLongitudeE6() - mapView.center.getLongitudeE6())
                * Math.max(1, mapView.getWidth()) / mapView.longitudeSpan) + mapView.getWidth() / 2;
        out.y = (int) ((long) (mapView.center.getLatitudeE6() - point.getLatitudeE6())
                * Math.max(1, mapView.getHeight()) / mapView.latitudeSpan) + mapView.getHeight() / 2;
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        return new GeoPoint(
                mapView.center.getLatitudeE6() - (int) ((long) (y - mapView.getHeight() / 2)
                        * mapView.latitudeSpan / Math.max(1, mapView.getHeight())),
                mapView.center.getLongitudeE6() + (int) ((long) (x - mapView.getWidth() / 2)
                        * mapView.longitudeSpan / Math.max(1, mapView.getWidth())));
    }
}

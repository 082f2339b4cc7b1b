// Stand-in for Google Maps v1 (com.google.android.maps), a renderer that is not rebuilt here:
// it keeps the centre, span and overlays and places child views at their points.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    GeoPoint center = new GeoPoint(0, 0);
    int latitudeSpan = 4000;
    int longitudeSpan = 4000;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /**
     * Empty in this stub, whereas Maps v1 shows or hides its zoom controls.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Empty here, whereas Maps v1 switches the map to satellite imagery.
     */
    public void setSatellite(boolean on) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final Point point = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            int x = 0;
            int y = 0;
            if (params instanceof LayoutParams) {
                final LayoutParams mapParams = (LayoutParams) params;
                projection.toPixels(mapParams.point, point);
                x = point.x + mapParams.x - child.getMeasuredWidth() / 2;
                y = point.y + mapParams.y - child.getMeasuredHeight();
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Places a child view at a point of the map, shifted by x and y pixels. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;
        final GeoPoint point;
        final int x;
        final int y;

        /**
         * The alignment argument is ignored: onLayout always anchors the child's bottom centre at
         * the point, where Maps v1 honours the alignment.
         */
        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
        }
    }
}

/*
 * Pans the map after the spot balloon's zoom-in animation ends, so a balloon that sticks out past
 * an edge of the map view is moved back into sight. The balloon focus listener registers it on the
 * zoom animation and provides both the balloon view and the activity's map.
 */
package com.melvolia.navigator.activities;

import static java.lang.Math.max;
import static java.lang.Math.min;

import android.graphics.Point;
import android.view.animation.Animation;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

final class BalloonAnimationListener implements Animation.AnimationListener {
    final SpotBalloonFocusListener balloonListener;

    BalloonAnimationListener(final SpotBalloonFocusListener focusListener) {
        balloonListener = focusListener;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // A negative value is how far the balloon sticks out past the left edge. A fully visible
        // balloon gives 0.
        final int deltaLeft = min(0, balloonListener.tipView.getLeft());
        final int deltaTop = min(0, balloonListener.tipView.getTop());
        // Right overflow wins over left overflow. If nothing overflows, the left shift is kept.
        // Example: left -20, right 180, width 400 gives max(-20, -220) = -20, so the center moves
        // 20 px left.
        final int deltaRight =
                max(deltaLeft, balloonListener.tipView.getRight() - balloonListener.activity.mapView.getWidth());
        final int deltaBottom =
                max(deltaTop, balloonListener.tipView.getBottom() - balloonListener.activity.mapView.getHeight());
        if ((deltaRight != 0) || (deltaBottom != 0)) {
            final MapView mapView = balloonListener.activity.mapView;
            final Point centerPoint = new Point();
            final GeoPoint center = mapView.getMapCenter();
            final Projection projection = mapView.getProjection();
            // The center is converted to pixels, shifted by the overflow, and converted back to a
            // geo point, so the balloon ends up just inside the edge.
            projection.toPixels(center, centerPoint);
            centerPoint.x += deltaRight;
            centerPoint.y += deltaBottom;
            final GeoPoint newPosition = projection.fromPixels(centerPoint.x, centerPoint.y);
            mapView.getController().animateTo(newPosition);
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
        // unused in this case
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // unused in this case
    }
}

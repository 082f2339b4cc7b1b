/*
 * Shows a balloon above a spot marker when the map overlay's focus moves to it. It fills the
 * balloon with the spot's title, snippet and wind indicator, then zooms it in.
 * BalloonAnimationListener then pans the map so the balloon fits, and BalloonCalloutClickListener
 * opens the spot page. Both read the activity and tipView from here. One balloon view and one
 * animation are created on first use and reused afterwards.
 */
package com.melvolia.navigator.activities;

import static de.lannofen.android.ui.UiUtil.dpToPx;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.melvolia.navigator.R;
import com.melvolia.navigator.ui.SpotOverlayItem;
import com.melvolia.navigator.ui.WindIndicatorDrawable;

final class SpotBalloonFocusListener implements ItemizedOverlay.OnFocusChangeListener {
    final SpotDetailActivity activity;
    private Animation zoomAnimation;
    /**
     * Package-visible so the animation listener can read the balloon's bounds. It stays null until
     * the first spot is focused.
     */
    View tipView;
    private final Animation.AnimationListener animationListener;
    private final View.OnClickListener calloutClickListener;

    SpotBalloonFocusListener(final SpotDetailActivity activity) {
        this.activity = activity;
        animationListener = new BalloonAnimationListener(this);
        calloutClickListener = new BalloonCalloutClickListener(this);
    }

    @Override
    public final void onFocusChanged(final ItemizedOverlay overlay, final OverlayItem newFocus) {
        // When focus is cleared, or moves to something other than a spot item, nothing happens and
        // the current balloon stays.
        if ((newFocus != null) && (newFocus instanceof SpotOverlayItem)) {
            final SpotOverlayItem item = (SpotOverlayItem) newFocus;
            // Stored before the drawable and the detail refresh, which both read activity.spot.
            activity.spot = item.getSpot();
            final int padding = (int) dpToPx(activity, 3);
            if (tipView == null) {
                tipView = activity.getLayoutInflater().inflate(R.layout.balloon_tip, null);
                ((ImageButton) tipView.findViewById(R.id.btnCallout))
                        .setOnClickListener(calloutClickListener);
            }
            ((TextView) tipView.findViewById(R.id.textView1)).setText(item.getTitle());
            ((TextView) tipView.findViewById(R.id.textView2)).setText(item.getSnippet());
            ((ImageView) tipView.findViewById(R.id.imageView1))
                    .setImageDrawable(new WindIndicatorDrawable(this.activity, this.activity.spot));
            // A view that already has a parent can't be added again, so it is removed first. This
            // also moves it to the top.
            this.activity.mapView.removeView(tipView);
            activity.mapView.addView(tipView);
            // With BOTTOM_CENTER, the balloon's bottom edge sits at the spot's point, lifted by
            // the marker height plus 3 dp so it clears the marker.
            final MapView.LayoutParams layout = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 0,
                    -(item.getMarker(0).getIntrinsicHeight() + padding),
                    MapView.LayoutParams.BOTTOM_CENTER);
            tipView.setLayoutParams(layout);
            // The listener is attached only once, when the animation is first loaded.
            if (zoomAnimation == null) {
                zoomAnimation =
                        AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
                zoomAnimation.setAnimationListener(animationListener);
            }
            tipView.startAnimation(zoomAnimation);
            activity.refreshDetails();
        }
    }
}

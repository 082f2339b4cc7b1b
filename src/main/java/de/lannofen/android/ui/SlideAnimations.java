package de.lannofen.android.ui;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations that slide a page in or out by the width of its parent.
 */
public final class SlideAnimations {

    public static Animation inFromLeft() {
        return slide(-1f, 0f);
    }

    public static Animation inFromRight() {
        return slide(1f, 0f);
    }

    public static Animation outToLeft() {
        return slide(0f, -1f);
    }

    public static Animation outToRight() {
        return slide(0f, 1f);
    }

    /**
     * @param fromX start, in parent widths
     * @param toX end, in parent widths
     */
    private static Animation slide(final float fromX, final float toX) {
        final Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}

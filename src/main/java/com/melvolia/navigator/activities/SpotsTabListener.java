/*
 * Slides the spots activity between the spot page (0) and the directory page (1) when the radio
 * tab changes.
 */
package com.melvolia.navigator.activities;

import static de.lannofen.android.ui.SlideAnimations.inFromLeft;
import static de.lannofen.android.ui.SlideAnimations.inFromRight;
import static de.lannofen.android.ui.SlideAnimations.outToLeft;
import static de.lannofen.android.ui.SlideAnimations.outToRight;

import android.widget.RadioGroup;

import com.melvolia.navigator.R;

final class SpotsTabListener implements RadioGroup.OnCheckedChangeListener {
    final SpotsActivity activity;

    SpotsTabListener(final SpotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        switch (checkedId) {
        // The direction depends only on the target page. Page 0 always slides in from the left and
        // page 1 from the right.
        case R.id.radio0:
            activity.viewFlipper.setInAnimation(inFromLeft());
            activity.viewFlipper.setOutAnimation(outToRight());
            activity.viewFlipper.setDisplayedChild(0);
            break;
        case R.id.radio1:
            activity.viewFlipper.setInAnimation(inFromRight());
            activity.viewFlipper.setOutAnimation(outToLeft());
            activity.viewFlipper.setDisplayedChild(1);
            break;
        // Any other checked id leaves the page and the animations as they are.
        default:
            break;
        }
    }
}

/*
 * Switches the detail activity's tab page to match the checked radio button and slides in the
 * direction of the move.
 */
package com.melvolia.navigator.activities;

import static de.lannofen.android.ui.SlideAnimations.inFromLeft;
import static de.lannofen.android.ui.SlideAnimations.inFromRight;
import static de.lannofen.android.ui.SlideAnimations.outToLeft;
import static de.lannofen.android.ui.SlideAnimations.outToRight;

import android.widget.RadioGroup;

import com.melvolia.navigator.R;

final class SpotDetailTabListener implements RadioGroup.OnCheckedChangeListener {
    final SpotDetailActivity activity;

    SpotDetailTabListener(final SpotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        final int oldId = activity.viewFlipper.getDisplayedChild();
        int newId;

        switch (checkedId) {
        case R.id.radio1:
            // radio1 maps to page 1 and radio2 to page 2. Any other id, including radio0, maps to
            // page 0.
            newId = 1;
            break;
        case R.id.radio2:
            newId = 2;
            break;
        default:
            newId = 0;
        }
        // Moving to a higher page slides in from the right. A lower or equal page slides in from
        // the left. Example: page 0 to 2 uses inFromRight/outToLeft. Page 2 to 1 uses
        // inFromLeft/outToRight.
        if (newId > oldId) {
            activity.viewFlipper.setInAnimation(inFromRight());
            activity.viewFlipper.setOutAnimation(outToLeft());
        } else {
            activity.viewFlipper.setInAnimation(inFromLeft());
            activity.viewFlipper.setOutAnimation(outToRight());
        }
        activity.viewFlipper.setDisplayedChild(newId);
    }
}

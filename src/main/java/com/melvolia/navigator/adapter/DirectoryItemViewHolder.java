/*
 * Holds a directory row's label and rounded background; the inflated root must itself be a
 * TextView, and the holder puts itself in the view's tag for reuse.
 */
package com.melvolia.navigator.adapter;

import android.view.View;
import android.widget.TextView;

import com.melvolia.navigator.ui.RoundedShapeDrawable;

final class DirectoryItemViewHolder {

    // Instance constructor

    public DirectoryItemViewHolder(View view) {
        label = (TextView)view;
        background = new RoundedShapeDrawable();
        view.setBackgroundDrawable(background);
        view.setTag(this);
    }

    // Instance attributes

    TextView label;

    RoundedShapeDrawable background;

}

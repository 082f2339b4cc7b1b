/*
 * A white or vertically graded rectangle whose top corners, bottom corners, both or neither are
 * rounded with a 7-pixel radius. The fill mode is switched through the paint: setSolidColor clears
 * the shader and its factory, while setGradient installs a GradientShaderFactory that rebuilds the
 * shader on each resize.
 */
package com.melvolia.navigator.ui;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public final class RoundedShapeDrawable extends ShapeDrawable {

    public RoundedShapeDrawable() {
        this(false, false);
    }

    public RoundedShapeDrawable(final boolean top, final boolean bottom) {
        setFilterBitmap(true);
        setCorners(top, bottom);
        setSolidColor(Color.WHITE);
    }

    public RoundedShapeDrawable(final int colorTop, final int colorBottom) {
        setFilterBitmap(true);
        // The gradient form rounds only the top corners.
        setCorners(true, false);
        setGradient(colorTop, colorBottom);
    }

    public void setSolidColor(final int color) {
        getPaint().setColor(color);
        // A shader overrides the paint colour, so it has to be removed for the solid colour to
        // show.
        getPaint().setShader(null);
        setShaderFactory(null);
    }

    public void setGradient(final int startColor, final int endColor) {
        setShaderFactory(new GradientShaderFactory(this, startColor, endColor));
    }

    public void setCorners(final boolean top, final boolean bottom) {
        // RoundRectShape takes eight radii, an x and y for each corner clockwise from top-left, so
        // indices 0 to 3 are the two top corners and 4 to 7 the bottom-right and bottom-left.
        float[] corners = new float[8];

        corners[0] = top ? 7f : 0f;
        corners[1] = top ? 7f : 0f;
        corners[2] = top ? 7f : 0f;
        corners[3] = top ? 7f : 0f;
        corners[4] = bottom ? 7f : 0f;
        corners[5] = bottom ? 7f : 0f;
        corners[6] = bottom ? 7f : 0f;
        corners[7] = bottom ? 7f : 0f;

        // No inset rectangle means the shape is filled with no inner hole.
        setShape(new RoundRectShape(corners, null, null));
    }
}

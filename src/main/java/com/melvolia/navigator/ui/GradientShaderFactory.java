/*
 * Supplies the shader for a RoundedShapeDrawable's gradient, building a fresh vertical
 * LinearGradient each time the drawable is resized.
 */
package com.melvolia.navigator.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    final RoundedShapeDrawable owner;
    final int endColor;
    final int startColor;

    GradientShaderFactory(RoundedShapeDrawable owner, int startColor, int endColor) {
        this.owner = owner;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public final Shader resize(int width, int height) {
        // x stays 0 at both ends, so colour changes only top to bottom, from startColor at y 0 to
        // endColor at the full height.
        return new LinearGradient(0, 0, 0, height, startColor, endColor, Shader.TileMode.REPEAT);
    }
}

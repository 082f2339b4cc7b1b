/*
 * Draws a strip of square slots for a Spot, each as tall as the bounds, filled from right to left.
 * First comes a usage icon, then (when type2 is set) a wind dial and a wave icon for type2, then a
 * wind dial and a wave icon for type1. A dial is a white disc with a pie slice in the wave colour
 * for each start/end angle pair, plus a black outline. Winds are parsed from strings once in the
 * constructor, and the intrinsic size reports 30 dp per slot.
 */
package com.melvolia.navigator.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Spot;

import de.lannofen.android.ui.UiUtil;

import java.util.List;

public final class WindIndicatorDrawable extends Drawable {
    /**
     * Slice colours for flat, mediumwave and every other wave type.
     */
    private static final int FLAT_COLOR = Color.rgb(55, 162, 56);
    private static final int MEDIUM_COLOR = Color.rgb(229, 211, 36);
    private static final int BIG_COLOR = Color.rgb(228, 30, 33);

    private Drawable rightDrawable;
    private Drawable leftDrawable;
    private Drawable middleDrawable;

    /**
     * Height of one slot in pixels, set from 30 dp in the constructor.
     */
    private float iconSize = 0;
    private int leftColor;
    private int middleColor;
    /**
     * Wind angles in degrees taken as start/end pairs; the middle array stays null when the spot
     * has no type2.
     */
    private int[] leftWinds;
    private int[] middleWinds;
    private float strokeWidth;

    public WindIndicatorDrawable(Context context, Spot spot) {
        // Any usage other than W or K, null included, keeps the wk icon.
        int usageDrawable = R.drawable.wk;
        if ("W".equalsIgnoreCase(spot.usage)) {
            usageDrawable = R.drawable.w;
        } else if ("K".equalsIgnoreCase(spot.usage)) {
            usageDrawable = R.drawable.k;
        }
        Drawable drawable = context.getResources().getDrawable(usageDrawable);
        drawable.setFilterBitmap(true);
        rightDrawable = drawable;

        leftDrawable = loadWaveIcon(context, spot.type1);
        leftColor = colorForWave(spot.type1);
        leftWinds = parseWinds(spot.wind1);

        // Without a type2 the middle fields stay unset, and both draw and getIntrinsicWidth skip
        // those two slots.
        if (!TextUtils.isEmpty(spot.type2)) {
            middleDrawable = loadWaveIcon(context, spot.type2);
            middleColor = colorForWave(spot.type2);
            middleWinds = parseWinds(spot.wind2);
        }

        iconSize = UiUtil.dpToPx(context, 30);
        strokeWidth = UiUtil.dpToPx(context, 1);
    }

    /**
     * Gives one int per string, so ["300","45"] becomes {300,45}; a non-numeric entry becomes 0
     * and is logged, so the count and the pairing stay intact.
     */
    private int[] parseWinds(List<String> winds) {
        int[] windAngles = new int[winds.size()];
        for (int i = 0; i < winds.size(); i++) {
            try {
                windAngles[i] = Integer.parseInt(winds.get(i));
            } catch (NumberFormatException e) {
                windAngles[i] = 0;
                Log.e(getClass().getSimpleName(), "Error parsing wind info");
            }
        }
        return windAngles;
    }

    private static int colorForWave(String waveType) {
        // Anything not flat or mediumwave, null included, is drawn as a big wave.
        return "flat".equalsIgnoreCase(waveType) ? FLAT_COLOR : "mediumwave".equalsIgnoreCase(waveType) ? MEDIUM_COLOR
                : BIG_COLOR;
    }

    private static Drawable loadWaveIcon(Context context, String waveType) {
        // Same fallback as colorForWave: unknown or null types get the big-wave icon.
        int waveIcon = R.drawable.bigwave;
        if ("flat".equalsIgnoreCase(waveType)) {
            waveIcon = R.drawable.flat;
        } else if ("mediumwave".equalsIgnoreCase(waveType)) {
            waveIcon = R.drawable.mediumwave;
        }

        Drawable drawable = context.getResources().getDrawable(waveIcon);
        drawable.setFilterBitmap(true);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);

        // Copied so that shrinking right below does not change the drawable's own bounds.
        Rect bounds = new Rect(getBounds());

        Rect drawBounds;
        // Example with bounds 150 wide and 30 high plus a type2: usage at 120–150, type2 dial at
        // 93–117 after the 3 px inset, type2 icon 60–90, type1 dial 33–57, type1 icon 0–30.
        drawBounds = new Rect(bounds.right - bounds.height(), bounds.top, bounds.right, bounds.bottom);
        rightDrawable.setBounds(drawBounds);
        rightDrawable.draw(canvas);
        // Each step moves the right edge left by one slot of height width.
        bounds.right -= bounds.height();

        if(middleDrawable!=null) {
            // A 3-pixel inset on every side keeps the dial smaller than its slot.
            Rect windBounds = new Rect(bounds.right - bounds.height() + 3, bounds.top + 3, bounds.right - 3, bounds.bottom - 3);
            drawWindArcs(canvas, windBounds, middleWinds, middleColor);
            bounds.right -= bounds.height();

            drawBounds = new Rect(bounds.right - bounds.height(), bounds.top, bounds.right, bounds.bottom);
            middleDrawable.setBounds(drawBounds);
            middleDrawable.draw(canvas);
            bounds.right -= bounds.height();
        }

        Rect windBounds = new Rect(bounds.right - bounds.height() + 3, bounds.top + 3, bounds.right - 3, bounds.bottom-3);
        drawWindArcs(canvas, windBounds, leftWinds, leftColor);
        bounds.right -= bounds.height();

        drawBounds = new Rect(bounds.right - bounds.height(), bounds.top, bounds.right, bounds.bottom);
        leftDrawable.setBounds(drawBounds);
        leftDrawable.draw(canvas);
    }

    // winds holds pairs of start and end angles in degrees
    private void drawWindArcs(Canvas canvas, Rect bounds, int[] winds, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Radius is half the height, so the white disc fills the inset square.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.height() * 0.5f, paint);
        paint.setColor(color);
        for (int i = 0; i < winds.length; i += 2) {
            int startAngle = winds[i];
            int endAngle = winds[i + 1];
            // A range crossing north wraps: start 300 and end 45 become end 405, a 105-degree
            // sweep.
            if (endAngle < startAngle) {
                endAngle += 360;
            }
            int sweepAngle = endAngle - startAngle;
            // Canvas angle 0 points to 3 o'clock, so subtracting 90 puts wind angle 0 at the top;
            // useCenter true draws a pie slice rather than a bare arc.
            canvas.drawArc(new RectF(bounds), startAngle - 90, sweepAngle, true, paint);
        }
        // The outline is drawn after the slices so that it sits on top of their edges.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.height() * 0.5f, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getIntrinsicHeight() {
        // One slot high, i.e. 30 dp in pixels.
        return (int) iconSize;
    }

    @Override
    public int getIntrinsicWidth() {
        // One slot for the usage icon, plus two (dial and icon) per wave type. leftDrawable is
        // always set by the constructor, so the factor is 3, or 5 with a type2; at 2 px per dp
        // that gives 180 or 300.
        int factor = 1;
        if (leftDrawable != null) {
            factor += 2;
        }
        if (middleDrawable != null) {
            factor += 2;
        }

        return (int) (iconSize * factor);
    }
}

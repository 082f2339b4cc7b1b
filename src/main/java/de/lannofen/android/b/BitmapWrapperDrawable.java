package de.lannofen.android.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * {@link Drawable} that draws a wrapped {@link Bitmap}.
 *
 * <br><br>This Drawable should be immutable.
 *
 * @see ImageLoader
 */
public final class BitmapWrapperDrawable extends Drawable { // NOPMD

    /**
     * Bitmap.
     */
    private final Bitmap bitmap;

    /**
     * Paint used for drawing, created lazily on first draw.
     */
    private Paint paint;

    /**
     * @param bitmap in memory bitmap
     */
    public BitmapWrapperDrawable(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Uses the bitmap of a {@link BitmapDrawable} directly,
     * otherwise renders the drawable into a new bitmap.
     *
     * @param drawable Drawable to be wrapped by this instance
     */
    public BitmapWrapperDrawable(final Drawable drawable) {
        // A BitmapDrawable's own Bitmap object is wrapped, with no new bitmap created.
        if (drawable instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // create new bitmap and wrap it by this class
            this.bitmap =
                    Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight(),
                                        Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(this.bitmap);
            drawable.setBounds(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            drawable.draw(canvas);
        }
    }

    /**
     * @see Drawable#draw(Canvas)
     */
    @Override
    public void draw(final Canvas canvas) {
        // One Paint is built on first draw and reused. Bitmap filtering smooths the image when the
        // canvas is scaled.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setDither(false);
            this.paint.setFilterBitmap(true);
        }
        // The bitmap is drawn at the canvas origin at its own pixel size; getBounds() is not
        // applied.
        canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOpacity() {
        // The bitmap may contain transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlpha(
            @SuppressWarnings("PMD.UnusedFormalParameter") final int alpha) {
        // Not implemented.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColorFilter(
            @SuppressWarnings("PMD.UnusedFormalParameter") final ColorFilter cf) {
        // Not implemented.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntrinsicWidth() {
        return this.bitmap.getWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntrinsicHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinimumWidth() {
        // The minimum size is the full bitmap size, the same as the intrinsic size.
        return this.bitmap.getWidth();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinimumHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * Helper method to access the bitmap.
     *
     * @return the stored Bitmap
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }
}

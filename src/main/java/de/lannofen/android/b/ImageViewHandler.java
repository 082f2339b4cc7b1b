package de.lannofen.android.b;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melvolia.navigator.R;

import java.lang.ref.SoftReference;

/**
 * Handles the result of a background task to load a Bitmap
 * and stores it in the cache once it has been loaded.
 *
 * <br><br>Instances of this class are passed as
 * {@link android.os.Handler} to Threads that load the bitmap.
 */
final class ImageViewHandler extends Handler {

    /**
     * {@link ImageLoader} reference to store the bitmap in its map.
     */
    final ImageLoader loader;

    /**
     * URL of the image loaded by this handler.
     */
    final String url;

    /**
     * {@link ImageView} to display the image once it is loaded.
     */
    final ImageView imageView;

    /**
     * Should images changed after their initial layout cross fade?
     */
    final boolean crossFade;

    /**
     * Constructor.
     *
     * @param loader in memory cache
     * @param url URL of the image to be loaded
     * @param imageView image view to display the loaded image in
     */
    ImageViewHandler(final ImageLoader loader,
            final String url,
            final ImageView imageView) {
        // A Handler built with no arguments is bound to the Looper of the creating thread, so
        // handleMessage runs on the thread that called displayImage.
        super();
        this.loader = loader;
        this.url = url;
        this.imageView = imageView;
        // crossFade is always true here, so the fade is used whenever the view already has a
        // drawable.
        this.crossFade = true;
    }

    @Override
    public void handleMessage(final Message msg) {
        // 1. Create wrapper drawable
        BitmapWrapperDrawable image = null;
        // Codes match BitmapLoadTask: 2 is failure, 1 carries a Bitmap, any other code changes
        // nothing.
        if (msg.what == 2) {
            image = this.loader.errorPlaceholder;
        } else if (msg.what == 1) {
            image = new BitmapWrapperDrawable((Bitmap) msg.obj);
        }

        // 2. Set in ImageView if still necessary
        if (image != null) {
            // The placeholder is shared and compared by identity. Failures are never cached, so a
            // later request retries the URL. Successes are cached even when the view has moved on.
            if (image != this.loader.errorPlaceholder) {
                // cache image unless it is the error placeholder
                this.loader.bitmapCache.put(this.url,
                        new SoftReference(image));
            }

            // The view may have been rebound to another URL since the request; stale results only
            // fill the cache.
            String v = (String) imageView.getTag(R.id.img_url);
            if (this.url.equals(v)) {
                // Only set view image if still requested
                if (this.crossFade) {
                    // cross fade between image displayed
                    // previously and the new image
                    Drawable oldImage = this.imageView.getDrawable();
                    // An earlier fade is replaced by its end image, so fades never nest.
                    if (oldImage instanceof TransitionDrawable) {
                        oldImage = ((TransitionDrawable) oldImage).getDrawable(1);
                    }

                    // With no current drawable there is nothing to fade from, so the image is set
                    // directly below.
                    if (oldImage != null) {
                        // create a clean copy of the image we're about to set
                        final BitmapDrawable endImage = new BitmapDrawable(
                                image.getBitmap());
                        // Bounds are copied from the old drawable so both layers start in the same
                        // rectangle.
                        endImage.setBounds(oldImage.getBounds());

                        final TransitionDrawable newDraw =
                                new TransitionDrawable(
                                        new Drawable[] {
                                            oldImage,
                                            endImage });
                        // The view ends up holding this TransitionDrawable, whose end image becomes
                        // oldImage for the next cross fade.
                        this.imageView.setImageDrawable(newDraw);
                        newDraw.setCrossFadeEnabled(true);
                        // The fade lasts 350 milliseconds.
                        newDraw.startTransition(350);
                        return;
                    }
                }
                // no crossfade
                this.imageView.setImageDrawable(image);
            }
        }
    }
}

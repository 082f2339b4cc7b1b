package de.lannofen.android.b;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.melvolia.navigator.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * This class loads an image at a given URL to an {@link ImageView} and shows
 * placeholder images while loading and for error cases.
 *
 * <br><br>Loaded bitmaps are kept in wrapper
 * {@link android.graphics.drawable.Drawable}s.
 *
 * <br><br>This class is a singleton, because it uses a thread pool and in memory caches.
 *
 * @see BitmapWrapperDrawable
 */
public class ImageLoader {

    /**
     * Singleton instance.
     */
    private static ImageLoader instance;

    /**
     * Wrapper drawable used while loading an image.
     */
    private BitmapWrapperDrawable loadingPlaceholder;

    /**
     * Wrapper drawable used on loading errors.
     */
    BitmapWrapperDrawable errorPlaceholder;

    /**
     * Executor responsible for loading bitmaps.
     * Uses a fixed pool of 10 threads.
     */
    private ThreadPoolExecutor executor =
            (ThreadPoolExecutor) Executors.newFixedThreadPool(10);

    /**
     * Cache of bitmaps already requested.
     */
    Map bitmapCache = new HashMap();

    /**
     * Private constructor to prevent direct instantiation.
     */
    private ImageLoader() {
    }

    /**
     * Loads the placeholder drawables.
     *
     * @param context context used to get resources
     */
    public void init(Context context) {
        // Until this runs both placeholders are null: no loading image is shown, and a failed load
        // sets nothing in the view.
        final Resources resources = context.getResources();
        this.loadingPlaceholder = new BitmapWrapperDrawable(
                resources.getDrawable(R.drawable.loading_preview));
        this.errorPlaceholder = new BitmapWrapperDrawable(
                resources.getDrawable(R.drawable.no_preview));
    }

    /**
     * Returns the singleton instance.
     *
     * @return the singleton instance
     */
    public static ImageLoader getInstance() {
        // The recheck inside the lock keeps two threads that arrive together from building two
        // instances.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Shuts the thread pool down and discards the singleton instance.
     */
    public static void shutdown() {
        // Tasks already queued still run after shutdown. A later getInstance builds a new loader
        // with an empty cache, and init must be called again.
        if (instance != null) {
            synchronized (ImageLoader.class) {
                instance.executor.shutdown();
                instance = null;
            }
        }
    }

    /**
     * Loads the given image and displays it in the given
     * {@link ImageView} as soon as it has been loaded.
     *
     * @param url URL of the image to be loaded
     * @param imgView {@link ImageView} to display the image in
     */
    public void displayImage(final String url, final ImageView imgView) {
        // url must not be null. A view already tagged with this URL is left as it is, and no
        // second download starts.
        if (url.equals((String) imgView.getTag(R.id.img_url))) {
            // If the cached and the requested resouce are equal, the ImageView
            // is already displaying the correct resource
            return;
        }

        // The tag is set before any return below, so a handler still running for this view's
        // earlier URL sees a different tag and drops its result.
        imgView.setTag(R.id.img_url, url);

        // check cache
        if (this.bitmapCache.containsKey(url)) {
            final SoftReference ref =
                    (SoftReference) this.bitmapCache.get(url);
            if (ref != null) {
                final BitmapWrapperDrawable bitmap =
                        (BitmapWrapperDrawable) ref.get();
                if (bitmap != null) {
                    imgView.setImageDrawable(bitmap);
                    return;
                }
            }
            // The entry is dropped once its soft reference has been cleared, so the image is
            // downloaded again.
            this.bitmapCache.remove(url);
        }


        if (this.loadingPlaceholder != null) {
            // put placeholder while loading
            imgView.setImageDrawable(this.loadingPlaceholder);
        }

        // load bitmap in background
        final ImageViewHandler handler =
                new ImageViewHandler(this,
                                     url,
                                     imgView);
        // At most 10 downloads run at once, and further requests wait in the pool's queue. The
        // cache is filled only when a download completes, so the same URL requested twice before
        // then is downloaded twice.
        this.executor.execute(new BitmapLoadTask(url, handler));
    }

}

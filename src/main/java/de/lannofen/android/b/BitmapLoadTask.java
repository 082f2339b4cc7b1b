package de.lannofen.android.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.lannofen.android.c.StorageDirs;
import de.lannofen.android.net.NetworkClient;

import java.io.InputStream;

/**
 * {@link Runnable} task to load a bitmap from a given URL in a background task.
 */
public final class BitmapLoadTask implements Runnable {

    /**
     * URL to load.
     */
    private final String url;

    /**
     * {@link Handler} provided by the caller
     * that will be notified of the download status.
     */
    private final Handler handler;

    /**
     * Constructor.
     *
     * @param url the URL to load
     * @param handler handler notified of download status.
     */
    public BitmapLoadTask(final String url,
            final Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    /**
     * Loads the bitmap.
     */
    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            InputStream is =
                    NetworkClient
                            .getInstance()
                            .openStream(url, StorageDirs.getCacheDir(), -1L);
            if (is != null) {
                // The stream is closed as soon as decoding ends, also when it throws; a null stream
                // skips decoding and falls through to message 2 below.
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }

                // Images 2 pixels or smaller in either side count as failures, so a 1x1 or 2x2
                // result sends message 2, not 1.
                if (bitmap != null
                    && bitmap.getHeight() > 2
                    && bitmap.getWidth() > 2) {
                    // message with bitmap
                    Message msg = new Message();
                    // ImageViewHandler casts obj to Bitmap only when what is 1.
                    msg.what = 1;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                    // Returning here means each run sends exactly one message: 1 with the bitmap,
                    // or 2 from the end.
                    return;
                } else {
                    Log.e("BitmapLoader", "Error decoding bitmap: " + url);
                }
            }
        } catch (Exception e) {
            Log.e("BitmapLoader", "Error loading bitmap " + url, e);
        }
        // message without bitmap
        handler.sendEmptyMessage(2);
    }

}

package de.lannofen.android.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.lannofen.android.c.StreamUtil;

/**
 * Plain HTTP client with an optional file cache, one copy per URL.
 */
public final class NetworkClient {

    /**
     * Singleton instance.
     */
    private static NetworkClient instance;

    /**
     * Private constructor to prevent direct instantiation.
     */
    private NetworkClient() {
    }

    /**
     * @return the singleton instance
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * Discards the singleton instance.
     */
    public static synchronized void shutdown() {
        instance = null;
    }

    /**
     * Opens the given URL.
     *
     * @param url URL to load
     * @return the response body, or null when the answer is not 200
     * @throws IOException when the host can't be reached
     */
    public InputStream openStream(final String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            return null;
        }
        return connection.getInputStream();
    }

    /**
     * Opens the given URL through a copy in the cache directory, which is served while it is
     * younger than maxAgeMillis. A negative maxAgeMillis never expires.
     *
     * @param url URL to load
     * @param cacheDir directory holding the copies
     * @param maxAgeMillis maximum age of a copy
     * @return the content, or null when the answer is not 200
     * @throws IOException when the host can't be reached
     */
    public InputStream openStream(final String url, final File cacheDir, final long maxAgeMillis)
    throws IOException {
        final File file = new File(cacheDir, "http-" + Integer.toHexString(url.hashCode()) + "-"
                                   + url.length());
        if (!file.exists() || maxAgeMillis >= 0
            && System.currentTimeMillis() - file.lastModified() >= maxAgeMillis) {
            final InputStream stream = openStream(url);
            if (stream == null) {
                return null;
            }
            try {
                cacheDir.mkdirs();
                StreamUtil.writeToFile(stream, file);
            } finally {
                StreamUtil.closeQuietly(stream);
            }
        }
        return new FileInputStream(file);
    }

    /**
     * @param url URL to load
     * @return the response body as text, or null when the answer is not 200
     * @throws IOException when the host can't be reached
     */
    public String downloadString(final String url) throws IOException {
        return StreamUtil.readTextAndClose(openStream(url));
    }
}

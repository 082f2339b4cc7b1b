package de.lannofen.android.c;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Helper class for reading from streams.
 */
public final class StreamUtil {

    /**
     * Helper method that will close the stream no matter that happens.
     *
     * @param stream to be read
     * @return string content from the inputstream
     * @throws IOException thrown on errors
     */
    public static String readTextAndClose(final InputStream stream)
    throws IOException {
        // The stream is closed whether reading succeeds or throws. Close errors are only logged.
        try {
            return readText(stream);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Helper method to read from an inputstream.
     *
     * @param stream to be read
     * @return string content from the inputstream
     * @throws IOException thrown on errors
     */
    public static String readText(final InputStream stream)
    throws IOException {
        // A null stream yields null, not an empty string.
        if (stream != null) {
            final StringBuilder builder = new StringBuilder();

            // The platform default charset is used. The reader is not closed, so the stream stays
            // open for the caller.
            final BufferedReader reader =
                    new BufferedReader(new InputStreamReader(stream));

            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                // readLine strips line endings and nothing is added between lines, so "a\nb"
                // becomes "ab".
                builder.append(nextLine);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Copies all bytes from the input stream to the output stream.
     * Closes neither stream.
     *
     * @param in stream to read from
     * @param out stream to write to
     * @throws IOException thrown on io errors
     */
    private static void copyStream(final InputStream in,
            final OutputStream out)
    throws IOException {
        // Data moves in 8 KB chunks until read returns -1. A read of 0 writes nothing and loops
        // again.
        final byte[] buffer = new byte[8192];
        while (true) {
            final int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                break;
            }
        }
    }

    /**
     * Writes the stream to a file. Does *NOT* close the stream.
     *
     * @param stream stream to be written
     * @param file file to write the stream to
     * @throws IOException thrown on io errors
     */
    public static void writeToFile(
            final InputStream stream,
            final File file)
            throws IOException {
        // The file is created or truncated, and its parent directory must already exist. The input
        // stream is left open so ZipUtil can read the next entry.
        final FileOutputStream fos = new FileOutputStream(file);
        try {
            copyStream(stream, fos);
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Tries to close a Strem and logs the error if it fails.
     * If stream is null it does nothing.
     *
     * @param stream the stream to close
     */
    public static void closeQuietly(final Closeable stream) {
        // A null stream is ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.d("StreamUtil", "Error closing stream!", e);
            }
        }
    }
}

package de.lannofen.android.c;

import android.util.Log;

import de.lannofen.android.app.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helper class for dealing with zip files.
 */
public final class ZipUtil {

    /**
     * Unzips the given in memory zip file stream.
     *
     * @param zippedStream in memory zip file stream
     * @param destDir destination directory to write unzipped files to
     * @throws IOException thrown on unzip errors
     */
    public static void unzip(final InputStream zippedStream,
            final File destDir)
    throws IOException {
        if (!destDir.isDirectory()) {
            if (MyApplication.isDebuggable()) {
                            Log.d("ZipUtil",
                                  "Creating destination directory: "
                                  + destDir.getAbsolutePath());
                        }

            // Any missing parent directories are created too.
            destDir.mkdirs();
        }
        final ZipInputStream zis =
                new ZipInputStream(zippedStream);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // just create the directory
                    final File entryDir =
                            new File(destDir, entry.getName());
                    // An entry resolving outside destDir, such as "../x", aborts the whole unzip.
                    // Entries written before it stay on disk.
                    ensureInside(destDir, entryDir);
                        if (!entryDir.isDirectory()) {
                            if (MyApplication.isDebuggable()) {
                                Log.d("ZipUtil",
                                      "Creating directory "
                                      + entryDir.getAbsolutePath());
                            }
                            entryDir.mkdirs();
                        }
                } else {
                    // read the file
                    if (MyApplication.isDebuggable()) {
                        Log.d("ZipUtil", "Unzipping " + entry.getName());
                    }
                    // Only directory entries create directories, so a file entry in a subdirectory
                    // needs its directory entry earlier in the archive.
                    final File entryFile = new File(destDir, entry.getName());
                    ensureInside(destDir, entryFile);
                    // writeToFile leaves zis open so the loop can continue with the next entry.
                    StreamUtil.writeToFile(zis, entryFile);
                    zis.closeEntry();
                }
            }
        } finally {
            // Closing zis also closes zippedStream, also when an entry fails.
            zis.close();
        }
    }

    /**
     * Rejects zip entries that would resolve outside the destination directory.
     *
     * @param destDir destination directory
     * @param target file resolved from a zip entry name
     * @throws IOException if the target lies outside the destination directory
     */
    private static void ensureInside(final File destDir, final File target)
    throws IOException {
        // The trailing separator keeps a sibling such as "/a/out2" from passing as inside
        // "/a/out". An entry resolving to destDir itself also fails.
        final String destPath = destDir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(destPath)) {
            throw new IOException("Zip entry outside destination directory: "
                                  + target.getPath());
        }
    }

}

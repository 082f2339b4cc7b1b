package de.lannofen.android.c;

import android.os.Environment;

import de.lannofen.android.app.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Returns various internal and external directories.
 * Function calls are cheap, so they can be done whenever
 * necessary.
 */
public final class StorageDirs {

    /**
     * Returns the type of the storage based on its mount status,
     * either {@link StorageType#EXTERNAL_WRITABLE},
     * {@link StorageType#EXTERNAL_READONLY} or
     * {@link StorageType#INTERNAL}.
     *
     * @return the storage type
     */
    private static StorageType getStorageType() {
        final String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means readable and writable. Every other state, such as removed or
        // unmounted, falls back to internal storage.
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            return StorageType.EXTERNAL_WRITABLE;
        } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return StorageType.EXTERNAL_READONLY;
        }
        return StorageType.INTERNAL;
    }

    /**
     * Returns the files directory on the external storage
     * or on internal storage if no external directory available.
     *
     * @return files directory on internal or external storage
     */
    public static File getFilesDir() {
        File dir = getExternalFilesDir();
        if (dir == null) {
            dir = MyApplication.getInstance().getFilesDir();
        }
        return dir;
    }

    /**
     * Returns the files directory on the external storage and creates
     * a .nomedia file in it if the storage is writable.
     *
     * @return null if no external storage
     */
    private static File getExternalFilesDir() {
        final StorageType storageType = getStorageType();
        File extFilesDir = null;
        if (storageType == StorageType.EXTERNAL_READONLY
            || storageType == StorageType.EXTERNAL_WRITABLE) {
            // A null directory makes getFilesDir fall back to internal storage.
            extFilesDir =
                    MyApplication.getInstance().getExternalFilesDir(null);
            final File nomedia = new File(extFilesDir, ".nomedia");
            // .nomedia keeps the media scanner from indexing these files. It is created only on
            // writable storage, and a failure to create it is ignored.
            if (storageType == StorageType.EXTERNAL_WRITABLE
                && !nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return extFilesDir;
    }

    /**
     * Returns the file with the given name relative to the files
     * directory. Returns null if the stated file does not exist.
     *
     * @param name relative file name
     * @return file or null
     */
    public static File findFile(final String name) {
        // The external copy wins when both exist. This lookup may also create .nomedia as a side
        // effect.
        final File extFilesDir = getExternalFilesDir();
        if (extFilesDir != null) {
            final File file = new File(extFilesDir, name);
            if (file.exists()) {
                return file;
            }
        }
        // now use internal files dir
        final File file =
                new File(MyApplication.getInstance().getFilesDir(),
                         name);
        return file.exists()
               ? file
               : null;
    }

    /**
     * Returns the cache directory on the external storage
     * or on internal storage if no external directory available.
     *
     * @return cache directory on internal or external storage
     */
    public static File getCacheDir() {
        // Unlike the files directory, no .nomedia file is created here. getExternalCacheDir may
        // return null, which falls back to the internal cache.
        final StorageType storageType = getStorageType();
        File cacheDir = null;
        if (storageType == StorageType.EXTERNAL_READONLY
            || storageType == StorageType.EXTERNAL_WRITABLE) {
            cacheDir = MyApplication.getInstance().getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = MyApplication.getInstance().getCacheDir();
        }
        return cacheDir;
    }

    /**
     * Deletes the given child and all of its children.
     *
     * @param parent parent directory
     * @param child child to delete with all of its content
     */
    public static void deleteChild(final File parent,
            final String child) {
        // child may contain path separators and is resolved against parent.
        deleteRecursively(new File(parent, child));
    }

    /**
     * Deletes the given file or directory including all of its children.
     *
     * @param file to be deleted
     */
    private static void deleteRecursively(final File file) {
        if (file.exists()) {
            // Children go first because File.delete fails on a non-empty directory. listFiles is
            // null on I/O errors. Delete results are not checked, so failures go unreported.
            if (file.isDirectory()) {
                final File[] children = file.listFiles();
                if (children != null) {
                    for (final File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }
    }

}

package de.lannofen.android.d;

import android.content.SharedPreferences;

/**
 * Utility class for shared preferences.
 */
public final class PreferenceUtil {

    /**
     * Commits the given preferences asynchronously from
     * a non UI thread.
     *
     * @param editor preferences to be committed
     */
    public static void commitAsync(final SharedPreferences.Editor editor) {
        // Each call starts a new thread, and the caller gets no result.
        final Thread t = new CommitThread(editor);
        t.start();
    }


}

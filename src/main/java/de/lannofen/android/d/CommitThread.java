package de.lannofen.android.d;

import android.content.SharedPreferences;

/**
 * Helper thread to perform committing preferences off the UI thread.
 */
final class CommitThread extends Thread {

    /**
     * Editor to be committed.
     */
    final SharedPreferences.Editor editor;

    /**
     * Constructor.
     * @param editor preferences to be committed
     */
    CommitThread(final SharedPreferences.Editor editor) {
        super();
        this.editor = editor;
    }

    /**
     * Commits the preferences of the editor.
     */
    @Override
    public void run() {
        // commit writes to disk and blocks this thread rather than the caller. Its boolean result
        // is not used.
        editor.commit();
    }

}

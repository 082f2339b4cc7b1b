/*
 * Forwards an AsyncTask's result to an optional ResultCallback in onPostExecute; with a null
 * callback the result is dropped.
 */
package de.lannofen.android.async;

import android.os.AsyncTask;

public abstract class AsyncCallbackTask extends AsyncTask {
    private ResultCallback callback;

    public AsyncCallbackTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

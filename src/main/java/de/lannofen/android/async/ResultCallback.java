/*
 * Receives the untyped result AsyncCallbackTask delivers from onPostExecute.
 */
package de.lannofen.android.async;

public interface ResultCallback {
    public void onResult(Object result);
}

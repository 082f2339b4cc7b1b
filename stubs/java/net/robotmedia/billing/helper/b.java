// Stand-in for the billing library (net.robotmedia.billing), billing that is not rebuilt here.
package net.robotmedia.billing.helper;

import android.app.Activity;

/** Observer of billing answers; remembers whether the transactions were restored. */
public abstract class b {
    private boolean restored;

    public b(Activity activity) {
    }

    public abstract void a();

    /** The purchase state of an item changed. */
    public abstract void a(String itemId, net.robotmedia.billing.a.d state);

    /** The answer to the check whether billing is supported. */
    public abstract void a(boolean supported);

    /** The transactions were restored. */
    public void b() {
        restored = true;
    }

    public boolean c() {
        return restored;
    }
}

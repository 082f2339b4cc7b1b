// Stand-in for the billing library (net.robotmedia.billing), billing that is not rebuilt here.
// It answers unpaid: billing is supported, nothing is bought, a purchase request ends not bought.
// Only a test's own call of markPurchased marks an item bought.
package net.robotmedia.billing;

import android.content.Context;

import net.robotmedia.billing.helper.b;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The billing controller. */
public final class a_2 {
    private static final CopyOnWriteArrayList<b> observers = new CopyOnWriteArrayList<b>();
    private static final Set<String> purchased = new HashSet<String>();

    /** Registers an observer. */
    public static void a(b observer) {
        observers.add(observer);
    }

    /** Unregisters an observer. */
    public static void b(b observer) {
        observers.remove(observer);
    }

    /** Sets the configuration. */
    public static void a(d_2 configuration) {
    }

    /** Checks whether billing is supported, which it is. */
    public static void a(Context context) {
        for (b observer : observers) {
            observer.a(true);
        }
    }

    /** Restores the transactions; there are none. */
    public static void b(Context context) {
        for (b observer : observers) {
            observer.b();
        }
    }

    /** Asks to buy the item; the request ends not bought. */
    public static void e(Context context, String itemId) {
        for (b observer : observers) {
            observer.a(itemId, net.robotmedia.billing.a.d.CANCELLED);
        }
    }

    /** Forgets a purchase of the item. */
    public static synchronized void a(Context context, String itemId) {
        purchased.remove(itemId);
    }

    /** Whether the store knows the item, which billing being supported means here. */
    public static boolean b(Context context, String itemId) {
        return true;
    }

    /** Whether the item was bought. */
    public static synchronized boolean c(Context context, String itemId) {
        return purchased.contains(itemId);
    }

    /** For tests only: marks the item bought. */
    public static synchronized void markPurchased(String itemId) {
        purchased.add(itemId);
    }
}

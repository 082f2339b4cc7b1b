// Stand-in for the billing library (net.robotmedia.billing), billing that is not rebuilt here.
package net.robotmedia.billing.a;

/** Purchase state of an item. */
public enum d {
    PURCHASED, CANCELLED
}

// Stand-in for the billing library (net.robotmedia.billing), billing that is not rebuilt here.
package net.robotmedia.billing;

/** The app's billing configuration: its public key and its obfuscation salt. */
public interface d_2 {
    String g();

    byte[] f();
}

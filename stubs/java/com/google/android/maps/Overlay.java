// Stand-in for Google Maps v1 (com.google.android.maps), a renderer that is not rebuilt here.
package com.google.android.maps;

/** Something drawn over the map. */
public abstract class Overlay {
}

/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor
 * (play-services-maps), which can't be had here: the image of a marker. Like the real one it has no
 * public members; nothing draws the map here, so it doesn't hold the bitmap it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

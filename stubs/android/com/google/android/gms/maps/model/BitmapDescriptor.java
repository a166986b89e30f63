/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor
 * (play-services-maps), which can't be had here: the image of a marker. Like the real one it has no
 * public members; it holds the bitmap it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory (play-services-maps),
 * which can't be had here. Written from CameraMoveRunnable and the place picker: a move of the camera to
 * a position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}

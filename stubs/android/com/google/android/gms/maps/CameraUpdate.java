/*
 * Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (play-services-maps), which
 * can't be had here: a camera move made by CameraUpdateFactory, for GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}

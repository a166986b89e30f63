/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition (play-services-maps),
 * which can't be had here. Written from CameraChangeRunnable: the point the camera looks at, and the text
 * it logs. The real one also has zoom, tilt and bearing, which nothing here sets or reads.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + "}";
    }
}

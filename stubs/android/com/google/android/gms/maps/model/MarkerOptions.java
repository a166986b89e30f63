/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (play-services-maps),
 * which can't be had here. Written from MarkerImageTarget and the place picker: the position and the
 * icon of a marker to add to the map. Nothing draws the map here, so the icon is taken and not kept.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (play-services-maps),
 * which can't be had here. Written from MarkerImageTarget and the place picker: the position and the
 * icon of a marker to add to the map. Nothing draws the map here, so the icon is only kept.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}

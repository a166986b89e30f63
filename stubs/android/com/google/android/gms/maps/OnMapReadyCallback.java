/*
 * Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps),
 * which can't be had here. The place picker implements it to get the map of its SupportMapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

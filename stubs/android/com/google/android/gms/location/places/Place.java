/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.Place (play-services-location),
 * which can't be had here: a place from the Places API. Written from its one caller, the MessagePlace(Place,
 * String) constructor: id, address, name and position.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();
}

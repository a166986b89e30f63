/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (play-services-maps), which
 * can't be had here: a marker that GoogleMap.addMarker put on the map. Written from
 * PlacePickerItemClickListener and the place picker: its position. It keeps the position of the options
 * it was added with; later changes to those options don't move it, as with the real one.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}

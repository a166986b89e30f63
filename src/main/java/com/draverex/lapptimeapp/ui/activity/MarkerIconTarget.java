/*
 * Adds a place marker to the picker's map once its icon bitmap has loaded through Picasso, after
 * the base target has handled the bitmap.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draverex.lapptimeapp.chat.MarkerImageTarget;
import com.squareup.picasso.Picasso;

class MarkerIconTarget extends MarkerImageTarget {

    final MyPlacePickerActivity activity;
    final MarkerOptions markerOptions;

    MarkerIconTarget(MyPlacePickerActivity activity, MarkerOptions markerImageOptions, MarkerOptions markerOptions) {
        super(markerImageOptions);
        this.activity = activity;
        this.markerOptions = markerOptions;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        super.onBitmapLoaded(bitmap, from);

        // If the map is null the marker is dropped, and it never joins the markers list that item
        // clicks search.
        if (activity.map != null) {

            Marker marker = activity.map.addMarker(markerOptions);
            activity.markers.add(marker);
        }


    }
}

/*
 * Moves the place picker's map camera to the initial place's latitude and longitude; moveCamera
 * jumps there without animation.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class CameraMoveRunnable implements Runnable {
    final MyPlacePickerActivity activity;

    CameraMoveRunnable(MyPlacePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(activity.initialPlace.latitude, activity.initialPlace.longitude)));

    }
}

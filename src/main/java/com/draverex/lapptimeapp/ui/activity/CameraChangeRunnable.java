/*
 * Searches for nearby places around the map camera's current target, but only once a camera
 * position exists and the initial camera placement has been done.
 */
package com.draverex.lapptimeapp.ui.activity;

import timber.log.Timber;

class CameraChangeRunnable implements Runnable {
    final MyPlacePickerActivity activity;

    CameraChangeRunnable(MyPlacePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraPosition != null && activity.initialCameraSet) {
            Timber.v("OnCameraChange position " + activity.cameraPosition.toString());
            activity.searchNearby(activity.cameraPosition.target);
        }
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (play-services-maps), which
 * can't be had here. Written from MarkerIconTarget, CameraMoveRunnable and the place picker: it keeps only
 * its camera change listener. Nothing is drawn: addMarker hands back the marker without keeping it, and a
 * camera move (or an animation, which here jumps at once) ends with onCameraChange, as on the real map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // Takes options without a position; the real map throws IllegalArgumentException then.
        return new Marker(options);
    }

    /**
     * Removes every marker from the map; here no marker is kept, so there is nothing to remove.
     */
    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition cameraPosition = new CameraPosition(update.target);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }
}

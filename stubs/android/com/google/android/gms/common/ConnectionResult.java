/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base),
 * which can't be had here. Written from its one caller, LocationBaseActivity.onConnectionFailed: the error
 * code, and the resolution that can be started for a result. The stand-in's GoogleApiClient never fails,
 * so nothing makes one here; like the real one it is made from its error code, and it has no resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        // Always false here, unlike the real class, which can have resolutions.
        return false;
    }

    /**
     * Starts the resolution, whose result comes back to the activity's onActivityResult with
     * requestCode. The stand-in's results have no resolution, so nothing is started.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status (play-services-base), which
 * can't be had here. Written from LocationSettingsCallback: the status code, and the resolution that can
 * be started for a result. The stand-in's statuses never have a resolution.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Starts the resolution, whose result comes back to the activity's onActivityResult with
     * requestCode. The stand-in's statuses have no resolution, so nothing is started.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}

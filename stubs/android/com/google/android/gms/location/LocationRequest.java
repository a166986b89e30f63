/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest
 * (play-services-location), which can't be had here. Written from LocationBaseActivity.createLocationRequest.
 * The fused location stand-in hands on every fix of the device's GPS and network providers, never more
 * often than the fastest interval; the desired interval and the priority change nothing there.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    /**
     * Defaults to 0, not the real ten minutes.
     */
    private long fastestInterval;

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}

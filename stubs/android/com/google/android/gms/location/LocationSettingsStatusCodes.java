/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes
 * (play-services-location), which can't be had here. The two codes in use; in the real library both are
 * inherited from CommonStatusCodes, with the same values.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;

    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}

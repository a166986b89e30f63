/*
 * Stand-in for Google Play services' com.google.android.gms.location.SettingsApi (play-services-location),
 * which can't be had here. Written from LocationBaseActivity.onStart: the location settings check, which
 * here always answers SUCCESS (no system dialog is ever needed).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest) {
        return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS), new LocationSettingsStates()));
    }
}

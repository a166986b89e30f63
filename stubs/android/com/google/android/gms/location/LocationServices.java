/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices
 * (play-services-location), which can't be had here. Written from LocationBaseActivity: the API to add to
 * the client, the fused location API and the settings API.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}

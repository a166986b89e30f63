/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest
 * (play-services-location), which can't be had here. Written from LocationBaseActivity.onStart: the
 * builder with the location requests and setAlwaysShow. The settings check of the stand-in answers
 * success whatever the request asks for, so the request keeps nothing.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStates
 * (play-services-location), which can't be had here. LocationSettingsCallback takes it from the result
 * but reads none of its members, so the stand-in has none.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {
}

/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationListener
 * (play-services-location), which can't be had here. LocationBaseActivity implements it.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}

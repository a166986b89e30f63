/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi
 * (play-services-location), which can't be had here. Written from LocationBaseActivity: the last location,
 * and location updates to a LocationListener. It hands on to the device's android.location.LocationManager
 * (its GPS and network providers), which a test or a try sets through Robolectric. Updates reach the
 * listener only while its client is connected.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * The newest of the providers' last known locations, or null when none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = getLocationManager(client);
        Location last = null;
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        return last;
    }

    /**
     * Registers the listener with the providers on the main thread, replacing an earlier request of
     * the same listener.
     */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        // This works on a client that isn't connected; the real call throws IllegalStateException
        // instead.
        removeLocationUpdates(client, listener);
        android.location.LocationListener deviceListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Provider registrations outlive disconnect() here and only the listener is muted;
                // the real client drops them on disconnect.
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                }
            }
        };
        LocationManager locationManager = getLocationManager(client);
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, deviceListener, Looper.getMainLooper());
            }
        }
        registrations.put(listener, deviceListener);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener deviceListener = registrations.remove(listener);
        if (deviceListener != null) {
            getLocationManager(client).removeUpdates(deviceListener);
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}

package com.draverex.lapptimeapp.ui.activity;

import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.GeoLocationEvent;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.squareup.otto.Produce;

import timber.log.Timber;

/**
 * Base activity that connects to Google Play services location, streams updates while resumed, and
 * posts each new position on the bus.
 */
public abstract class LocationBaseActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Set true in onCreate, so updates are requested whenever the client is connected.
     */
    protected Boolean shouldRequestUpdates;

    protected GoogleApiClient googleApiClient;
    protected LocationRequest locationRequest;
    protected Location currentLocation;
    /**
     * Static, so the last fix survives across activities and feeds produceLocationEvent for new
     * bus subscribers.
     */
    private static Location lastLocation;

    /**
     * Set once a resolution or error dialog is shown and never reset here, so later failures show
     * nothing.
     */
    private boolean resolvingError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shouldRequestUpdates = true;
        // Must run before onStart, which connects the client and uses locationRequest.
        buildGoogleApiClient();
    }

    @Override
    protected void onStart() {
        super.onStart();

        googleApiClient.connect();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // The settings check runs right after connect() and may start a resolution dialog on this
        // activity.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new LocationSettingsCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.

        if (googleApiClient.isConnected() && shouldRequestUpdates) {
            startLocationUpdates();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
        if (googleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        // Disconnecting before super.onStop matches the connect after super.onStart.
        googleApiClient.disconnect();

        super.onStop();
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Timber.v("------ Location Building GoogleApiClient");
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Sets the desired interval.
        locationRequest.setInterval(40000);

        // Sets the fastest rate for active location updates.
        // This interval is exact, and your application will never receive updates more frequently than this value
        locationRequest.setFastestInterval(20000);

        // Sets the priority of the request
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Requests location updates from the FusedLocationApi, asking for the
     * location permission first when it is not granted.
     */
    public void startLocationUpdates() {
        // Without the fine location permission nothing is requested; updates start later from
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                InfoDialog infoDialog = InfoDialog.newInstance(getString(R.string.permission_location_title), null, null, getString(R.string.all_ok), getString(R.string.all_cancel));
                infoDialog.show(getSupportFragmentManager(), "confirm");
                infoDialog.setButtonListener(new LocationPermissionDialogListener(this));
            } else {
                // Request code 10 must match the check in onRequestPermissionsResult and the
                // dialog listener.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            }
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    locationRequest, this);
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Timber.v("------ Location Connected to GoogleApiClient");

        // The stored last fix is used only while no location has arrived yet.
        if (currentLocation == null) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                updateLocation(location);
                postLocationEvent();
            }
        }

        if (shouldRequestUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Timber.v("------ Location Connection suspended");
        // Reconnects at once; onConnected then requests updates again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Timber.v("------ Location Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

        if (!resolvingError) {
            if (result.hasResolution()) {
                try {
                    resolvingError = true;
                    // Request code 770 comes back through onActivityResult.
                    result.startResolutionForResult(this, 770);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    googleApiClient.connect();
                }
            } else {
                // Show the error dialog from Google Play services
                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 1).show();
                resolvingError = true;
            }
        }
    }

    /**
     * Keeps the session, instance and shared copies of the position in step.
     */
    private void updateLocation(Location location) {
        UserSession.setUserLocation(new GeoLocation(location));
        currentLocation = location;
        lastLocation = location;
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.v("------ Location onLocationChanged");
        updateLocation(location);
        postLocationEvent();
    }

    private void postLocationEvent() {
        BusProvider.getInstance().post(produceLocationEvent());
    }

    @Produce
    public GeoLocationEvent produceLocationEvent() {
        // Null when no position is known yet.
        return lastLocation != null ? new GeoLocationEvent(new GeoLocation(lastLocation)) : null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only a single granted result for request 10 restarts the updates; denial leaves them
        // off.
        if (requestCode == 10 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }
}

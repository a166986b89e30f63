/*
 * Listener for the location permission rationale dialog: a positive click asks the system for
 * ACCESS_FINE_LOCATION, and any other button does nothing.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class LocationPermissionDialogListener implements DialogInterface.OnClickListener {
    final LocationBaseActivity activity;

    LocationPermissionDialogListener(LocationBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Request code 10 matches the code LocationBaseActivity.onRequestPermissionsResult
            // checks, which restarts location updates when the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 10);
        }
    }
}

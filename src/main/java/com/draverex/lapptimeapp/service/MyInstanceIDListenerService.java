package com.draverex.lapptimeapp.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * GCM instance id listener service
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * Called when the token is rotated; registration runs again to fetch the new one.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch the updated Instance ID token in the registration service
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}

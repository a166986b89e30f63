package com.draverex.lapptimeapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.prefs.UserSession;

/**
 * IntentService for Google Cloud Messaging registration
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";
    /**
     * Topic list given to subscribeTopics, which does nothing with it yet.
     */
    private static final String[] topics = { "global" };

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any failure marks the session as not registered so a later start can retry.
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            Log.i(TAG, "GCM Registration Token received");

            subscribeTopics(token);
            sendTokenToServer(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            UserSession.setGcmTokenSent(false);
        }
    }

    /**
     * Subscribes to GCM topics; currently does nothing.
     *
     * @param token GCM token
     */
    private void subscribeTopics(String token) {
    }

    /**
     * Sends the registration token to the server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
    }
}

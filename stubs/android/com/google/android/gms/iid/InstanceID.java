/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (play-services-gcm), which can't
 * be had here. Written from RegistrationIntentService: the app instance's token for a sender and scope. A
 * token is made once (random) and kept in the app's preferences, so the same app instance always gets the
 * same token for the same sender and scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * The extras of the real call tune the request to the server; there is none here.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Never blocks or throws, unlike the real network call.
        String key = authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}

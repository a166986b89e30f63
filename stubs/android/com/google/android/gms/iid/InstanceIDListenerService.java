/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceIDListenerService
 * (play-services-gcm), which can't be had here. Written from MyInstanceIDListenerService: a start of the
 * service (the com.google.android.gms.iid.InstanceID intent, sent when the tokens must be refreshed) calls
 * onTokenRefresh, then the service stops itself.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public abstract void onTokenRefresh();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

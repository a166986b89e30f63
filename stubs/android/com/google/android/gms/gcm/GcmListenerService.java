/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService (play-services-gcm),
 * which can't be had here. Written from MyGcmListenerService: each start with a received message (the
 * com.google.android.c2dm.intent.RECEIVE intent, as GCM delivers it) hands the sender ("from") and the
 * message data to onMessageReceived, then the service stops itself.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getExtras() is a copy, so taking "from" out leaves the intent as it was.
        Bundle data = intent.getExtras();
        String from = data.getString("from");
        data.remove("from");
        // Called on the main thread here, unlike the real service's background thread.
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

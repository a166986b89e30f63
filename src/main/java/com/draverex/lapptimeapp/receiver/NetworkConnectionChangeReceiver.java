/*
 * Turns connectivity broadcasts into a BooleanPairEvent on the shared bus. The event carries
 * whether an active network is connected or connecting, and whether its type name differs from the
 * one seen last.
 */
package com.draverex.lapptimeapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.BooleanPairEvent;

import timber.log.Timber;

public class NetworkConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Static so it survives between receiver instances, and starts null, so the first active
     * network seen in a process always counts as changed. It is left untouched when there is no
     * active network, so WIFI, then none, then WIFI again reports no change.
     */
    private static String lastTypeName = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing manager is only logged; the code below then posts false for both values.
        if (connMgr == null) {
            Timber.e("Connectivity Manager is null!");
        }

        boolean hasConnection = false;
        boolean networkChanged = false;

        NetworkInfo networkInfo = (connMgr == null ? null : connMgr.getActiveNetworkInfo());
        if (networkInfo != null) {
            String newTypeName = networkInfo.getTypeName();

            hasConnection = networkInfo.isConnectedOrConnecting();

            networkChanged = !newTypeName.equals(lastTypeName);
            if (networkChanged) {
                lastTypeName = newTypeName;
            }
        }

        Timber.v("-------->>> connectedOrConnecting: " + hasConnection);
        Timber.v("-------->>> networkChanged: " + networkChanged);
        BusProvider.getBus().post(new BooleanPairEvent(hasConnection, networkChanged));
    }
}

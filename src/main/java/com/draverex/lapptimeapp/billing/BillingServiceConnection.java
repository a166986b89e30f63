/*
 * Handles the bind callbacks started by IabHelper.startSetup and writes straight into the helper's
 * package-visible fields: the service stub, and setupDone, on which checkSetupDone later gates
 * every operation.
 */
package com.draverex.lapptimeapp.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's setup once the billing service is bound: billing is set up when the
 * service supports API v3 for one-off products. The listener hears the result.
 */
class BillingServiceConnection implements ServiceConnection {
    final IabHelper manager;
    final OnIabSetupFinishedListener listener;

    BillingServiceConnection(IabHelper manager, OnIabSetupFinishedListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // dispose sets disposed and nulls the context, so a bind callback that arrives after it
        // returns here and the listener never hears a result.
        if (manager.disposed) return;
        manager.service = IInAppBillingService.Stub.asInterface(service);
        IabResult result;
        try {
            // Asks only about version 3 and the "inapp" type; any response other than 0 leaves
            // setupDone false and goes to the listener as a failure.
            int response = manager.service.isBillingSupported(3, manager.context.getPackageName(), IabHelper.ITEM_TYPE_INAPP);
            if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                manager.setupDone = true;
                result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful.");
            } else {
                result = new IabResult(response, "Error checking for billing v3 support.");
            }
        } catch (RemoteException e) {
            // A failed binder call is reported with the helper's own code -1001 instead of being
            // thrown.
            result = new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the stub is cleared here; the binding itself is undone by IabHelper.dispose.
        manager.service = null;
    }
}

/*
 * Stand-in for Google Play's in-app billing service interface (billing API v3, the
 * IInAppBillingService AIDL that ships with the Play billing library), written as plain Java.
 * The app's billing.IabHelper binds to the service with the intent
 * "com.android.vending.billing.InAppBillingService.BIND" (package com.android.vending) and calls
 * these five methods; the AIDL's other methods are left out. The service here runs in the app's
 * own process (InAppBillingService beside this file), so asInterface always finds the local
 * object and there is no Proxy.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * Answers BILLING_RESPONSE_RESULT_OK (0) when the API version and item type are supported.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * skusBundle holds the product ids under "ITEM_ID_LIST". The answer holds "RESPONSE_CODE" and,
     * on success, "DETAILS_LIST": one JSON object per known product.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE" and, on success, "BUY_INTENT": the PendingIntent of the
     * purchase screen, whose activity result carries "RESPONSE_CODE", "INAPP_PURCHASE_DATA" and
     * "INAPP_DATA_SIGNATURE".
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * The answer holds "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
     * "INAPP_DATA_SIGNATURE_LIST" and "INAPP_CONTINUATION_TOKEN" for the items owned.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * Gives up the owned item of that purchase token, so that it can be bought again.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null here, unlike the AIDL stub, which wraps it
            // in a Proxy.
            return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

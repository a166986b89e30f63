/*
 * Wraps the Play in-app billing v3 service for one-off products. startSetup binds the service, and
 * BillingServiceConnection then fills in service and setupDone; each public operation first calls
 * checkSetupDone. Asynchronous work is guarded by one flag pair set in flagStartAsync and cleared
 * in flagEndAsync, so a second operation started before the first ends throws. Inventory and
 * consume calls run on a new thread through RefreshTask and ConsumeTask, while the purchase flow
 * leaves through the host activity and comes back in handleActivityResult.
 */
package com.draverex.lapptimeapp.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * In-app billing (Play billing API v3) for one-off products ("inapp"): binds to the billing
 * service, queries the inventory, launches the purchase flow and consumes purchases. One
 * asynchronous operation runs at a time. The helper doesn't check signatures itself: a purchase
 * goes to the server with its data and signature (model.OrderEntry).
 */
public class IabHelper {

    /**
     * Codes from the billing service; 0 is the one success code, and IabResult.isSuccess compares
     * against it.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // The helper's own result codes
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Application context, set in the constructor and nulled by dispose; service and setupDone are
     * written by BillingServiceConnection once bound.
     */
    Context context;
    IInAppBillingService service;
    boolean setupDone;
    boolean disposed;
    private BillingServiceConnection serviceConnection;
    private boolean debugLog;
    /**
     * With asyncOperation, this forms the single-operation lock; asyncOperation holds the name
     * only for error and debug messages.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * The request code and listener of the purchase flow in progress.
     */
    private int requestCode;
    /**
     * Set only once the buy intent is about to be sent, and cleared by dispose.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's licence key; see the class comment for where purchases are
     *                        checked.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to an activity.
        context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds to the billing service; the listener hears on the main thread whether billing is
     * available.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        serviceConnection = new BillingServiceConnection(this, listener);
        // The explicit package limits the bind to the Play Store's billing service; if bindService
        // returns false, the listener hears response 3 at once.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            if (listener != null) {
                listener.onResult(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Unbinds from the service. The helper can't be used after this, and the results of
     * operations still running are dropped.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Cleared first so that checkSetupDone rejects any later call.
        setupDone = false;
        if (serviceConnection != null) {
            // Unbinds only when startSetup ran, since unbindService throws for a connection that
            // was never bound.
            context.unbindService(serviceConnection);
        }
        // BillingServiceConnection checks this, so a connection arriving after dispose is ignored.
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Opens the billing service's purchase screen for the sku. The host activity must hand its
     * activity results to handleActivityResult, which tells the listener how the purchase ended.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // checkSetupDone throws before the async flag is taken, so a call made before setup leaves
        // no flag stuck.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            // extraData becomes the developer payload, which Purchase.consume reads back from the
            // purchase data.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // Each early exit ends the async flag itself, since no activity result will ever
            // arrive for a flow that never started.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onResultForSku(result, null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the intent is sent, because the result can only be matched back to
            // this flow through them.
            this.requestCode = requestCode;
            purchaseListener = listener;
            // From here the async flag stays set until the host activity passes its result to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onResultForSku(result, null);
        } catch (RemoteException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onResultForSku(result, null);
        }
    }

    /**
     * @return false when the result isn't the purchase flow's (another request code)
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the caller and do not end the async flag.
        if (requestCode != this.requestCode) return false;

        checkSetupDone("handleActivityResult");
        // The flag ends for every outcome below, cancel and bad data included, so a new purchase
        // can start.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK) {
            // A missing RESPONSE_CODE extra counts as OK.
            int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                try {
                    // The purchase keeps the raw data and signature as received; a parse failure
                    // turns the outcome into -1002 with no purchase.
                    purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            } else {
                result = new IabResult(response, "Problem purchasing item.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Backing out of the purchase screen gives RESULT_CANCELED, reported as -1005.
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        // purchase is null for every outcome but success.
        if (purchaseListener != null) {
            purchaseListener.onResultForSku(result, purchase);
        }
        return true;
    }

    /**
     * Queries the owned items and, with querySkuDetails, the details of those and of moreSkus.
     * Blocks: RefreshTask runs it off the main thread.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException {
        // Takes no async flag and returns no error code: each failure, service code or exception,
        // becomes a BillingException.
        checkSetupDone("queryInventory");
        try {
            Inventory inventory = new Inventory();
            int response = queryPurchases(inventory);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(response, "Error refreshing inventory (querying owned items).");
            }
            // Owned items are always queried first, so their skus join the details request; prices
            // are asked only when querySkuDetails is set.
            if (querySkuDetails) {
                response = querySkuDetails(inventory, moreSkus);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new BillingException(response, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inventory;
        } catch (RemoteException e) {
            throw new BillingException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, OnQueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Thread(new RefreshTask(this, querySkuDetails, moreSkus, listener, new Handler())).start();
    }

    /**
     * Gives up the purchased item, so that it can be bought again. Blocks: ConsumeTask runs it
     * off the main thread.
     */
    void consume(Purchase purchase) throws BillingException {
        checkSetupDone("consume");
        try {
            logDebug("Consuming sku: " + purchase.getSku());
            // The purchase token, not the sku, tells the service what to consume; a non-zero
            // response becomes a BillingException carrying that code.
            int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new BillingException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. Purchase: " + purchase, e);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        List<Purchase> purchases = new ArrayList<>();
        // The single purchase is wrapped in a one-element list for ConsumeTask.
        purchases.add(purchase);
        new Thread(new ConsumeTask(this, purchases, listener, new Handler(), null)).start();
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        // The null continuation token asks for the first page of owned items.
        Bundle ownedItems = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = ownedItems.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) return response;

        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Missing lists count as -1002 even though the service answered OK; the two lists are
        // paired by index, the i-th signature signing the i-th purchase data.
        if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
        for (int i = 0; i < purchaseDataList.size(); i++) {
            inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Starts from the owned skus and adds each sku of moreSkus not already present, e.g. owned
        // [a] with moreSkus [a, b] asks for [a, b].
        ArrayList<String> skuList = new ArrayList<>(inventory.getSkuIdsByType(ITEM_TYPE_INAPP));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        // With nothing to ask, this returns success without calling the service, and no products
        // are added.
        if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
        // Without a details list the response code decides: a real error code is passed on, while
        // OK without data becomes -1002.
        if (detailsList == null) {
            int response = skuDetails.getInt("RESPONSE_CODE");
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String details : detailsList) {
            inventory.addProduct(new BoutiqueProduct(details));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Throws instead of reporting to a listener, so the misuse surfaces at the call site.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) {
        // Throws, naming both operations, when one is already running; otherwise takes the flag.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Package-visible so that other classes of this package can end an operation; called with
     * nothing running, it just resets the fields.
     */
    void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String msg) {
        // Debug messages reach Timber only after enableDebugLogging(true).
        if (debugLog) Timber.d(msg);
    }
}

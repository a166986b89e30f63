/*
 * Queries the inventory through the manager, optionally with sku details and the extra skus. It
 * then clears the manager's async flag and posts the outcome to the callback through the handler.
 * A BillingException replaces the result with its own and leaves the inventory null. Nothing is
 * posted if the manager is disposed or there is no callback.
 */
package com.draverex.lapptimeapp.billing;

import android.os.Handler;

import java.util.List;

class RefreshTask implements Runnable {

    final boolean querySkuDetails;
    final List moreSkus;
    final OnQueryInventoryFinishedListener callback;
    final Handler handler;
    final IabHelper manager;

    RefreshTask(IabHelper manager, boolean querySkuDetails, List moreSkus, OnQueryInventoryFinishedListener callback, Handler handler) {
        this.manager = manager;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        Inventory inventory = null;
        IabResult result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            inventory = this.manager.queryInventory(this.querySkuDetails, this.moreSkus);
        } catch (BillingException e) {
            result = e.getResult();
        }
        this.manager.flagEndAsync();
        if (!this.manager.disposed && this.callback != null) {
            this.handler.post(new RefreshResultNotifier(this, result, inventory));
        }
    }
}

/*
 * Consumes a list of purchases one by one through the manager and collects one result per
 * purchase, in the same order. It then clears the manager's async flag and posts notifiers to the
 * handler. A failed consume records the exception's result and does not stop the loop, so results
 * and purchases line up by index. No callback is posted once the manager is disposed.
 */
package com.draverex.lapptimeapp.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable{

    final BatchConsumeCallback batchCallback;
    final Handler handler;
    final IabHelper manager;
    final List<Purchase> purchases;
    final OnConsumeFinishedListener singleCallback;

    ConsumeTask(IabHelper manager, List<Purchase> purchases, OnConsumeFinishedListener singleCallback, Handler handler, BatchConsumeCallback batchCallback) {
        this.manager = manager;
        this.purchases = purchases;
        this.singleCallback = singleCallback;
        this.handler = handler;
        this.batchCallback = batchCallback;
    }

    @Override
    public void run() {
        List<IabResult> results = new ArrayList();
        for (Purchase purchase : purchases) {
            try {
                this.manager.consume(purchase);
                results.add(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            } catch (BillingException e) {
                results.add(e.getResult());
            }
        }
        // This runs before any posting, whether the consumes succeeded or failed.
        this.manager.flagEndAsync();
        if (!this.manager.disposed && this.singleCallback != null) {
            this.handler.post(new SingleConsumeNotifier(this, results));
        }
        if (!this.manager.disposed && this.batchCallback != null) {
            this.handler.post(new BatchConsumeNotifier(this, results));
        }
    }
}

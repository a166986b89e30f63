package com.draverex.lapptimeapp.billing;

import android.os.Handler;

import java.util.List;

class RefreshTask implements Runnable {

    final boolean forceReload;
    final List skus;
    final OnQueryInventoryFinishedListener callback;
    final Handler handler;
    final IabHelper manager;

    RefreshTask(IabHelper manager, boolean forceReload, List skus, OnQueryInventoryFinishedListener callback, Handler handler) {
        this.manager = manager;
        this.forceReload = forceReload;
        this.skus = skus;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        Inventory inventory = null;
        IabResult IabResult = new IabResult(0, "Inventory refresh successful.");
        try {
            inventory = this.manager.queryInventory(this.forceReload, this.skus);
        } catch (BillingException e) {
            IabResult = e.getResult();
        }
        this.manager.flagEndAsync();
        if (!this.manager.disposed && this.callback != null) {
            this.handler.post(new RefreshResultNotifier(this, IabResult, inventory));
        }
    }
}

/*
 * Runnable that RefreshTask posts so its callback gets the refresh result and inventory on the
 * handler's thread rather than the worker's.
 */
package com.draverex.lapptimeapp.billing;

class RefreshResultNotifier implements Runnable {
    final Inventory inventory;
    final RefreshTask refreshTask;
    final IabResult result;

    RefreshResultNotifier(RefreshTask refreshTask, IabResult result, Inventory inventory) {
        this.refreshTask = refreshTask;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        refreshTask.callback.onRefreshed(result, inventory);
    }
}

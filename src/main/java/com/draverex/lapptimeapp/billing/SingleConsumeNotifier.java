/*
 * Runnable that ConsumeTask posts; it reports only the first purchase and its result to the
 * single-purchase callback on the handler's thread.
 */
package com.draverex.lapptimeapp.billing;

import java.util.List;

class SingleConsumeNotifier implements Runnable {
    final ConsumeTask task;
    final List<IabResult> results;

    SingleConsumeNotifier(ConsumeTask task, List<IabResult> results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        task.singleCallback.onConsumed(task.purchases.get(0), results.get(0));
    }
}

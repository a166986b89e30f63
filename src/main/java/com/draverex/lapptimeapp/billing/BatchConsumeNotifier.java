/*
 * Runnable that ConsumeTask posts so the batch callback gets its purchases and per-purchase
 * results on the handler's thread.
 */
package com.draverex.lapptimeapp.billing;

import java.util.List;

class BatchConsumeNotifier implements Runnable {
    final List<IabResult> results;
    final ConsumeTask task;

    BatchConsumeNotifier(ConsumeTask task, List<IabResult> results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        task.batchCallback.onBatchConsumed(task.purchases, results);
    }
}

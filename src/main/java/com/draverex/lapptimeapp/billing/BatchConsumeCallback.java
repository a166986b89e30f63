/*
 * Callback that receives the consumed purchases together with their results, matched by index.
 */
package com.draverex.lapptimeapp.billing;

import java.util.List;

public interface BatchConsumeCallback {
    void onBatchConsumed(List<Purchase> purchases, List<IabResult> results);
}

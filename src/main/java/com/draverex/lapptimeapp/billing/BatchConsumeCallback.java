package com.draverex.lapptimeapp.billing;

import java.util.List;

public interface BatchConsumeCallback {
    void onBatchConsumed(List<Purchase> list, List<IabResult> list2);
}

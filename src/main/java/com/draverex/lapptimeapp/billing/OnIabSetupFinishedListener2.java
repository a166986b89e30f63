package com.draverex.lapptimeapp.billing;

public interface OnIabSetupFinishedListener2 {
    void onRefreshed(IabResult result, Inventory inventory);
}

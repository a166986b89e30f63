/*
 * Callback given the result once billing setup finishes.
 */
package com.draverex.lapptimeapp.billing;

public interface OnIabSetupFinishedListener {
    public void onResult(IabResult result);
}

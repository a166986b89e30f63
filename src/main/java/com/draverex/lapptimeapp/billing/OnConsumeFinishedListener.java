/*
 * Callback given a purchase and the result of consuming it.
 */
package com.draverex.lapptimeapp.billing;

public interface OnConsumeFinishedListener {
    public void onConsumed(Purchase purchase, IabResult result);
}

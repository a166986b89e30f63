/*
 * Callback given a purchase attempt's result and the purchase it produced.
 */
package com.draverex.lapptimeapp.billing;

public interface OnIabPurchaseFinishedListener {
    public void onResultForSku(IabResult result, Purchase info);
}

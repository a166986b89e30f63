/*
 * Callback given a refresh result and the inventory, which RefreshTask leaves null on failure.
 */
package com.draverex.lapptimeapp.billing;

public interface OnQueryInventoryFinishedListener {
    void onRefreshed(IabResult result, Inventory inventory);
}

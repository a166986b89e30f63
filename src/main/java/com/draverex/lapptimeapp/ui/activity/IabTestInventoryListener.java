/*
 * Handles the inventory query result. After checking that the billing helper still exists and that
 * the query succeeded, it passes the inventory to updateDetails. It then consumes an owned
 * test_product_1 purchase that disposePurchase accepts, and the consumption result goes to the
 * activity's consumeListener.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.Inventory;
import com.draverex.lapptimeapp.billing.OnQueryInventoryFinishedListener;
import com.draverex.lapptimeapp.billing.Purchase;

import timber.log.Timber;

class IabTestInventoryListener implements OnQueryInventoryFinishedListener {
    final IabTestActivity activity;

    IabTestInventoryListener(IabTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshed(IabResult result, Inventory inventory) {
        Timber.d("Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Timber.v("Failed to query inventory: " + result);
            return;
        }

        Timber.d("Query inventory was successful.");

        // Details are updated before the purchase check, so they refresh even when a consumption
        // follows.
        activity.updateDetails(inventory);

        Purchase product1 = inventory.getPurchase("test_product_1");
        // Short-circuit order means disposePurchase is called only for a non-null purchase.
        if (product1 != null && activity.disposePurchase(product1)) {
            Timber.d("We have gas. Consuming it.");
            activity.iabHelper.consumeAsync(inventory.getPurchase("test_product_1"), activity.consumeListener);
            return;
        }

        Timber.d("Initial inventory query finished; enabling main UI.");
    }
}

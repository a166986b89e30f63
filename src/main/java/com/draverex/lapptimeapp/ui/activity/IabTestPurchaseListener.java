/*
 * Handles the end of a purchase flow. Once the billing helper, result and disposePurchase checks
 * pass, a test_product_1 purchase is consumed at once through the activity's consumeListener;
 * other skus are left unconsumed.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.OnIabPurchaseFinishedListener;
import com.draverex.lapptimeapp.billing.Purchase;

import timber.log.Timber;

class IabTestPurchaseListener implements OnIabPurchaseFinishedListener {
    final IabTestActivity activity;

    IabTestPurchaseListener(IabTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultForSku(IabResult result, Purchase purchase) {
        Timber.d("Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (activity.iabHelper == null) return;

        // The checks run in order (helper gone, failed result, rejected purchase), and each stops
        // the flow after logging.
        if (result.isFailure()) {
            Timber.v("Error purchasing: " + result);
            return;
        }
        // A purchase that disposePurchase rejects is logged as failed verification and is never
        // consumed.
        if (!activity.disposePurchase(purchase)) {
            Timber.v("Error purchasing. Authenticity verification failed.");
            return;
        }

        Timber.d("Purchase successful.");

        if (purchase.getSku().equals("test_product_1")) {
            // bought 1/4 tank of gas. So consume it.
            Timber.d("Purchase is gas. Starting gas consumption.");
            activity.iabHelper.consumeAsync(purchase, activity.consumeListener);
        }
    }
}

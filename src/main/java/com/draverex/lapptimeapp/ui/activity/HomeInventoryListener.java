/*
 * Receives the store's answer to the inventory query that HomeIabSetupListener starts. On success,
 * it passes the credit products taken from that inventory to BoutiqueRepository.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.billing.CurrentUserSource;
import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.Inventory;
import com.draverex.lapptimeapp.billing.OnQueryInventoryFinishedListener;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;

import timber.log.Timber;

/**
 * Keeps the credit products with their prices as the store answered them, for the boutique.
 */
class HomeInventoryListener implements OnQueryInventoryFinishedListener {

    @Override
    public void onRefreshed(IabResult result, Inventory inventory) {
        // On failure, the result is only logged and nothing is stored for the boutique.
        if (result.isFailure()) {
            Timber.v("Failed to query inventory: " + result);
            return;
        }
        BoutiqueRepository.setCreditsSkuDetails(CurrentUserSource.getCreditProducts(inventory));
    }
}

package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.billing.CurrentUserSource;
import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.OnIabSetupFinishedListener;

import timber.log.Timber;

/**
 * Once billing is set up, asks the store for the credit products that the boutique lists.
 */
class HomeIabSetupListener implements OnIabSetupFinishedListener {
    final HomeActivity activity;

    HomeIabSetupListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(IabResult result) {
        if (result.isFailure()) {
            // On failure no inventory is queried, and the failure is only logged.
            Timber.v("Problem setting up in-app billing: " + result);
            return;
        }
        activity.iabHelper.queryInventoryAsync(true, CurrentUserSource.getCreditSkus(), new HomeInventoryListener());
    }
}

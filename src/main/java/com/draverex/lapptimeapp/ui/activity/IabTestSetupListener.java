package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.OnIabSetupFinishedListener;

import timber.log.Timber;

/**
 * Starts the inventory query once billing setup succeeds.
 */
class IabTestSetupListener implements OnIabSetupFinishedListener {
    final IabTestActivity activity;

    IabTestSetupListener(IabTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(IabResult result) {
        Timber.d("Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Timber.v("Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Timber.d("Setup successful. Querying inventory.");
        // The listener passed is the activity's inventoryListener field.
        activity.iabHelper.queryInventoryAsync(true, activity.getSkuList(), activity.inventoryListener);
    }
}

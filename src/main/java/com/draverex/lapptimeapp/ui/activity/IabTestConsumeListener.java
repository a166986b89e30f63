/*
 * Handles the end of an in-app purchase consumption. The result is ignored once the activity's
 * billing helper is gone; on success the activity's fuelLevel rises by one, capped at 4, and
 * failures are only logged.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.OnConsumeFinishedListener;
import com.draverex.lapptimeapp.billing.Purchase;

import timber.log.Timber;

class IabTestConsumeListener implements OnConsumeFinishedListener {
    final IabTestActivity activity;

    IabTestConsumeListener(IabTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumed(Purchase purchase, IabResult result) {
        Timber.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

        // if we were disposed of in the meantime, quit.
        if (activity.iabHelper == null) return;

        if (result.isSuccess()) {
            // successfully consumed, so fill the tank by one step, up to 4
            Timber.d("Consumption successful. Provisioning.");
            // Capped increment: 2 becomes 3, 3 becomes 4, and 4 stays 4.
            activity.fuelLevel = activity.fuelLevel == 4 ? 4 : activity.fuelLevel + 1;
            Timber.v("You filled 1/4 tank. Your tank is now " +
                    String.valueOf(activity.fuelLevel) + "/4" +
                    " full!");
        } else {
            Timber.v("Error while consuming: " + result);
        }
        Timber.d("End consumption flow.");
    }
}

/*
 * Handles the boost buy button by logging an analytics event and then asking the dialog's
 * callbacks to carry out the purchase.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

import com.draverex.lapptimeapp.app.DraverexApp;

/**
 * Listener for buy a boost.
 */
class BoostBuyListener implements View.OnClickListener {

    final BoostDialog dialog;

    BoostBuyListener(BoostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The event is logged even when no callbacks are set.
        DraverexApp.getInstance().trackEvent("Button", "Boost Purchase");
        if (dialog.callbacks != null) {
            dialog.callbacks.onBoostPurchase(dialog);
        }
    }
}

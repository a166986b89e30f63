/*
 * Passes a tap on the continue buy button to the dialog's callbacks; unlike the boost buy
 * listener, it logs no analytics event.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

/**
 * Listener for the continuer buy button.
 */
class ContinuerBuyListener implements View.OnClickListener {

    final ContinuerDialog dialog;

    ContinuerBuyListener(ContinuerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When callbacks is null, the tap does nothing.
        if (dialog.callbacks != null) {
            dialog.callbacks.onContinuerPurchase(dialog);
        }
    }
}

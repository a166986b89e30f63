/*
 * Implemented by the parent fragment to carry out the purchase when the continue dialog's buy
 * button is tapped.
 */
package com.draverex.lapptimeapp.ui.dialog;

/**
 * Dialog callback.
 *
 */
public interface ContinuerDialogCallbacks {
    public void onContinuerPurchase(ContinuerDialog dialog);
}

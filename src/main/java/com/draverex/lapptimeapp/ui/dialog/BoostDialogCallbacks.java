/*
 * Implemented by the parent fragment to carry out a boost purchase when the dialog's buy button is
 * tapped.
 */
package com.draverex.lapptimeapp.ui.dialog;

/**
 * Dialog callback.
 *
 */
public interface BoostDialogCallbacks {
    public void onBoostPurchase(BoostDialog dialog);
}

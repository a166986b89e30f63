/*
 * Negative-button listener for the multi-choice list picker; it does nothing, so the picker's
 * callback never hears of the cancel.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ListPickerDialog dialog;

    CancelClickListener(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing specific
    }
}

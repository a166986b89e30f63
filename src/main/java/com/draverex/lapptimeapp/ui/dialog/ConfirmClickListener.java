/*
 * Positive-button listener for the multi-choice picker: it hands the currently ticked options to
 * the picker's callback, if one is set.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ListPickerDialog dialog;

    ConfirmClickListener(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // callback
        if (this.dialog.callback != null) {
            // Passes a copy, so the list the callback gets is kept apart from later ticks.
            this.dialog.callback.onOptionsConfirmed(new ArrayList<String>(this.dialog.selectedOptions));
        }
    }
}

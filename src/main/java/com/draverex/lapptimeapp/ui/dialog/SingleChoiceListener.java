/*
 * Single-choice picker listener: a tap passes the option at the tapped index to the callback, if
 * one is set, and the AlertDialog then closes.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.content.DialogInterface;

class SingleChoiceListener implements DialogInterface.OnClickListener {

    final ListPickerDialog dialog;

    SingleChoiceListener(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onOptionSelected(this.dialog.options.get(idx));
        }
    }
}

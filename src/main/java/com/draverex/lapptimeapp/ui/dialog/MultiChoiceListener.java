/*
 * Keeps the picker's selectedOptions in step with its check boxes, adding an option when it is
 * ticked and removing it when it is unticked.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final ListPickerDialog dialog;

    MultiChoiceListener(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx, boolean isChecked) {
        // The contains check means ticking never adds a second copy of an option.
        if (isChecked) {
            // add if not already in list
            if (!this.dialog.selectedOptions.contains(this.dialog.options.get(idx))) {
                this.dialog.selectedOptions.add(this.dialog.options.get(idx));
            }

        } else if (this.dialog.selectedOptions.contains(this.dialog.options.get(idx))) {
            // remove it
            this.dialog.selectedOptions.remove(this.dialog.options.get(idx));
        }
    }
}

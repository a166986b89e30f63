/*
 * Restores the suggestion selection from a saved form, or else selects the position equal to the
 * adapter's count, which the code treats as the 'other' option.
 */
package com.draverex.lapptimeapp.ui.fragment;

import com.draverex.lapptimeapp.model.DraverexForm;

class TemptedSelectionRunnable implements Runnable {
    final CreateLappTemptedFragment fragment;
    final DraverexForm form;

    TemptedSelectionRunnable(CreateLappTemptedFragment fragment, DraverexForm form) {
        this.fragment = fragment;
        this.form = form;
    }

    @Override
    public void run() {
        // A saved position equal to the count passes this check, matching the submit listener,
        // which stores free text for that position.
        if (form != null && form.temptedBy != null && form.temptedByPosition <= fragment.mSelectSuggestions.getAdapter().getCount())
            fragment.mSelectSuggestions.setSelection(form.temptedByPosition);
        else
            // Set the 'other' option as the default field
            fragment.mSelectSuggestions.setSelection(fragment.mSelectSuggestions.getAdapter().getCount());
    }
}

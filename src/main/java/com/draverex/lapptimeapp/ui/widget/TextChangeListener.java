package com.draverex.lapptimeapp.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field's "typed/max" counter current and clears a shown error once the text changes.
 */
class TextChangeListener implements TextWatcher {

    final LappEditText lappEditText;

    TextChangeListener(LappEditText lappEditText) {
        this.lappEditText = lappEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every change, text set from code included, so prefilled text is counted
        // too.
        lappEditText.updateCharCount();
        // Checking the flag first means the error is reset only when one is shown, not on every
        // keystroke.
        if (lappEditText.hasError) {
            lappEditText.resetError();
        }
    }
}

package com.draverex.lapptimeapp.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Typing an own desire moves the suggestion spinner to the 'other' slot (position equal to the
 * adapter count), so the typed text is what the step submits.
 */
class TemptedDesireWatcher implements TextWatcher {

    final CreateLappTemptedFragment fragment;

    TemptedDesireWatcher(CreateLappTemptedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field leaves the selection as it is; only non-empty text moves it to
        // 'other'.
        if (!TextUtils.isEmpty(s)) {
            // getCount() leaves out the last entry, so this position is that entry. For example, 4
            // entries give a count of 3, and position 3 is 'other'.
            fragment.mSelectSuggestions.setSelection(fragment.mSelectSuggestions.getAdapter().getCount());
        }
    }
}

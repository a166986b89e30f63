/*
 * Validates the tempted-by selection, then writes it into the activity's shared form and passes
 * the click on to the fragment's callbacks. The host activity must be a CreateLappActivity, since
 * the form is read through that cast.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.ui.activity.CreateLappActivity;

class TemptedSubmitClickListener implements View.OnClickListener {

    final CreateLappTemptedFragment fragment;

    TemptedSubmitClickListener(CreateLappTemptedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Validate draverex form

        if (fragment.validateSelection()) {
            fragment.hideSoftInput();

            // Close software keyboard
            InputMethodManager inputMethodManager = (InputMethodManager)
                    fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Submit form result
            DraverexForm form = ((CreateLappActivity) fragment.getActivity()).getForm();
            // Without a form or callbacks nothing is stored and no callback runs.
            if (form != null && fragment.mCallbacks != null) {
                form.temptedByPosition = fragment.mSelectSuggestions.getSelectedItemPosition();
                // A position equal to the adapter count means 'other', so the typed text is
                // stored; with 4 suggestions, position 4 stores the text and position 2 stores the
                // third suggestion.
                form.temptedBy = ((form.temptedByPosition == fragment.mSelectSuggestions.getAdapter().getCount())
                        ? fragment.mEtDesire.getText().toString() : (String) fragment.mSelectSuggestions.getSelectedItem());

                inputMethodManager.hideSoftInputFromWindow(
                        fragment.mEtDesire.getEditTextView().getWindowToken(), 0);
                fragment.mCallbacks.onItemClick(v, fragment);
            }
        }
    }
}

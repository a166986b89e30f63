/*
 * Checks the age field whenever its focus changes, on gaining and on losing focus, and clears it
 * with an error when the value lies outside 18 to 70.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.draverex.lapptimeapp.R;

class AgeFocusChangeListener implements View.OnFocusChangeListener {

    final MyInformationActivity activity;

    AgeFocusChangeListener(MyInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // Empty or non-numeric text throws here and is caught below, so the field stays as
            // typed and gets no error.
            int age = Integer.parseInt(activity.mAgeEt.getText().toString());
            if (age >= 71) {
                activity.mAgeEt.setText("");
                activity.mAgeEt.setError(activity.getString(R.string.error_age_wrong));
            }
            else if (age <= 17) {
                activity.mAgeEt.setText("");
                activity.mAgeEt.setError(activity.getString(R.string.error_age_wrong));
            }
        } catch (NumberFormatException e) {
        }
    }
}

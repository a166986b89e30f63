package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.draverex.lapptimeapp.R;

/**
 * Handles the deactivation and validate buttons on the information screen.
 */
class MyInformationClickListener implements View.OnClickListener {
    final MyInformationActivity activity;

    MyInformationClickListener(MyInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {

                case R.id.deactivation_button: {

                    activity.showLogoutDialog();
                }
                break;
                case R.id.validate_button: {

                    // A tap on the button leaves the focus in the age field; clearing it runs the
                    // age rule (AgeFocusChangeListener) before the checks.
                    activity.mAgeEt.clearFocus();
                    // Saving happens only when showErrorIfEmpty returns false for all five fields;
                    // the && stops at the first true, so later fields are not checked.
                    if (!activity.showErrorIfEmpty(activity.mJobEt.getEditTextView()) && !activity.showErrorIfEmpty(activity.mEducationEt.getEditTextView()) &&
                            !activity.showErrorIfEmpty(activity.mInterestEt.getEditTextView()) && !activity.showErrorIfEmpty(activity.mFetishEt.getEditTextView())
                            && !activity.showErrorIfEmpty(activity.mAgeEt)) {
                        activity.saveProfile();
                    }
                }
                break;
            }
    }
}

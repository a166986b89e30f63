/*
 * Connects MyInformationActivity to its layout. bind finds nine views by id and stores each on the
 * target: the validate and deactivation buttons, the subtitle text, the job, education, interests,
 * fetish and age fields, and the progress bar. unbind sets every one of them back to null.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.widget.CustomFontTextView;
import com.draverex.lapptimeapp.ui.widget.LappEditText;

public class MyInformationActivity$$ViewBinder<T extends
        MyInformationActivity> implements ViewBinder<T> {


    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted field description when the id is not in the
        // layout, and castView does the same when the view does not match the field's type, so
        // layout and field types must stay in step.
        view = finder.findRequiredView(source, R.id.validate_button, "field 'mValidateButton'");
        target.mValidateButton =
                finder.castView(view, R.id.validate_button, "field 'mValidateButton'");
        view =
                finder.findRequiredView(source, R.id.deactivation_button,
                        "field 'mDeactivationButton'");
        target.mDeactivationButton =
                finder.castView(view, R.id.deactivation_button, "field 'mDeactivationButton'");
        view =
                finder.findRequiredView(source, R.id.sub_title_edit_text,
                        "field 'mSubTitleEditText'");
        target.mSubTitleEditText =
                finder.castView(view, R.id.sub_title_edit_text, "field 'mSubTitleEditText'");
        view = finder.findRequiredView(source, R.id.job_edit_text, "field 'mJobEt'");
        target.mJobEt = finder.castView(view, R.id.job_edit_text, "field 'mJobEt'");
        view = finder.findRequiredView(source, R.id.education_edit_text, "field 'mEducationEt'");
        target.mEducationEt =
                finder.castView(view, R.id.education_edit_text, "field 'mEducationEt'");
        view = finder.findRequiredView(source, R.id.interests_edit_text, "field 'mInterestEt'");
        target.mInterestEt =
                finder.castView(view, R.id.interests_edit_text, "field 'mInterestEt'");
        view = finder.findRequiredView(source, R.id.fetish_edit_text, "field 'mFetishEt'");
        target.mFetishEt = finder.castView(view, R.id.fetish_edit_text, "field 'mFetishEt'");
        view = finder.findRequiredView(source, R.id.age_edit_text, "field 'mAgeEt'");
        target.mAgeEt = finder.castView(view, R.id.age_edit_text, "field 'mAgeEt'");
        // The progress bar is the view that saveProfile shows while the update request runs.
        view = finder.findRequiredView(source, R.id.progress, "field 'mPbLoading'");
        target.mPbLoading = finder.castView(view, R.id.progress, "field 'mPbLoading'");
    }


    @Override
    public void unbind(T target) {

        // Clearing the fields lets the activity release these views after unbinding.
        target.mValidateButton = null;
        target.mDeactivationButton = null;
        target.mSubTitleEditText = null;
        target.mJobEt = null;
        target.mEducationEt = null;
        target.mInterestEt = null;
        target.mFetishEt = null;
        target.mAgeEt = null;
        target.mPbLoading = null;
    }
}

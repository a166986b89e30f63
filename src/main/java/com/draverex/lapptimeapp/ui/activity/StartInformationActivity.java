package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ProgressBar;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.ui.widget.LappEditText;

import rx.android.app.AppObservable;

/**
 * First login of a new user: completes the social sign-up data ("reg_data") with age, work,
 * education, favourite book and brands, creates the user, then goes on as a login does.
 */
public class StartInformationActivity extends BaseLoginActivity implements View.OnClickListener {

    LappEditText mJobEt;
    LappEditText mEducationEt;
    LappEditText mInterestEt;
    LappEditText mFetishEt;
    AppCompatEditText mAgeEt;
    AppCompatButton mValidateButton;

    private RegistrationForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_information);

        DraverexApp.getInstance().trackScreen("Start Information");

        mJobEt = (LappEditText) findViewById(R.id.job_edit_text);
        mEducationEt = (LappEditText) findViewById(R.id.education_edit_text);
        mInterestEt = (LappEditText) findViewById(R.id.interests_edit_text);
        mFetishEt = (LappEditText) findViewById(R.id.fetish_edit_text);
        mAgeEt = (AppCompatEditText) findViewById(R.id.age_edit_text);
        mValidateButton = (AppCompatButton) findViewById(R.id.validate_button);
        // mPbLoading belongs to the base class; createUser reads its visibility, so it must be set
        // here.
        mPbLoading = (ProgressBar) findViewById(R.id.progress);

        form = getIntent().getParcelableExtra("reg_data");
        // Without the sign-up data there is nobody to create, so the screen closes at once.
        if (form == null) {
            finish();
            return;
        }
        populateFields();
        // The listener is set only once a form exists, so createUser never runs on a null form.
        mValidateButton.setOnClickListener(this);
    }

    /**
     * Prefills what the social network already gave.
     */
    private void populateFields() {
        mJobEt.setText(form.work);
        mEducationEt.setText(form.education);
        mInterestEt.setText(form.favoriteBook);
        mFetishEt.setText(form.brands);
        if (form.age != null) {
            // age may be null; the field is filled only when the social network gave one.
            mAgeEt.setText("" + form.age);
        }
    }

    @Override
    public void onClick(View v) {
        // The same checks as the profile screen: no empty field, and an age from 18 to 70.
        if (!MyInformationActivity.showErrorIfEmpty(mJobEt.getEditTextView()) && !MyInformationActivity.showErrorIfEmpty(mEducationEt.getEditTextView())
                && !MyInformationActivity.showErrorIfEmpty(mInterestEt.getEditTextView()) && !MyInformationActivity.showErrorIfEmpty(mFetishEt.getEditTextView())
                && !MyInformationActivity.showErrorIfEmpty(mAgeEt) && validateAge()) {
            createUser();
        }
    }

    /**
     * Like AgeFocusChangeListener on the profile screen, an age outside 18 to 70 clears the field
     * and flags it.
     */
    private boolean validateAge() {
        boolean ret = false;
        try {
            // Text that is not a number, or does not fit an int, counts as a wrong age: "17" and
            // "71" fail, "18" and "70" pass.
            int age = Integer.parseInt(mAgeEt.getText().toString());
            ret = age >= 18 && age <= 70;
        } catch (NumberFormatException e) {
        }
        // Also reached when parsing failed.
        if (!ret) {
            mAgeEt.setText("");
            mAgeEt.setError(getString(R.string.error_age_wrong));
        }
        return ret;
    }

    private void createUser() {
        // A visible progress bar marks a request in progress, so repeated taps are ignored.
        if (mPbLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        // The edited texts replace what the social network gave.
        form.work = mJobEt.getText().toString();
        form.education = mEducationEt.getText().toString();
        form.favoriteBook = mInterestEt.getText().toString();
        form.brands = mFetishEt.getText().toString();
        // Cannot throw: onClick calls this only after validateAge parsed the same text.
        form.age = Integer.parseInt(mAgeEt.getText().toString());
        // Shown before the request is sent, so a second tap returns at the check above.
        mPbLoading.setVisibility(View.VISIBLE);
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService().userCreate(form))
                .subscribe(new LoginUserProfileSubscriber(this, this)));
    }
}

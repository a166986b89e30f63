/*
 * Profile editing screen. onCreate binds the views, fills them from the stored user profile and
 * gives the validate and deactivation buttons one shared click listener. saveProfile reads the
 * fields into a new RegistrationForm, shows the progress bar and sends the form through
 * updateProfile. showLogoutDialog opens a confirmation dialog whose buttons go to a
 * DeactivationConfirmListener, and logoutUser sends the logout request. Both requests are bound to
 * this activity and kept in subscriptions, with their responses handed to objects built around it.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.widget.CustomFontTextView;
import com.draverex.lapptimeapp.ui.widget.LappEditText;

import rx.android.app.AppObservable;

public class MyInformationActivity extends BaseActivity {

    @Bind(R.id.fetish_edit_text) LappEditText mFetishEt;
    @Bind(R.id.interests_edit_text) LappEditText mInterestEt;
    @Bind(R.id.education_edit_text) LappEditText mEducationEt;
    @Bind(R.id.job_edit_text) LappEditText mJobEt;
    @Bind(R.id.age_edit_text) AppCompatEditText mAgeEt;
    @Bind(R.id.sub_title_edit_text) CustomFontTextView mSubTitleEditText;
    @Bind(R.id.validate_button) AppCompatButton mValidateButton;
    @Bind(R.id.deactivation_button) AppCompatButton mDeactivationButton;
    @Bind(R.id.progress) ProgressBar mPbLoading;

    private View.OnClickListener buttonClickListener = new MyInformationClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);

        DraverexApp.getInstance().trackScreen("My Information");
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.screen_my_info_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);
        populateFields();
        mValidateButton.setOnClickListener(buttonClickListener);
        mDeactivationButton.setOnClickListener(buttonClickListener);
        mAgeEt.setOnFocusChangeListener(new AgeFocusChangeListener(this));
        setupDrawer();
    }

    private void populateFields() {
        // A null profile or any failing setter is caught below, leaving the fields set so far in
        // place and the rest with their layout text.
        UserProfile profile = UserSession.getUserProfile();
        try {
            mSubTitleEditText.setText(profile.firstname);
            mJobEt.setText(profile.work);
            mEducationEt.setText(profile.education);
            // Interests map to favoriteBook and fetish to brands; saveProfile uses the same
            // mapping, so values round-trip to the same fields.
            mInterestEt.setText(profile.favoriteBook);
            mFetishEt.setText(profile.brands);
            // Concatenating with an empty string turns the age into text for setText.
            mAgeEt.setText("" + profile.age);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * @return true when the field was empty and an error was shown on it.
     */
    public static boolean showErrorIfEmpty(TextView view) {
        boolean ret = false;
        String text = view.getText().toString();
        // TextUtils.isEmpty only tests for null or zero length. So an empty field sets the error
        // and returns true, while a single space passes and returns false.
        if (TextUtils.isEmpty(text)) {
            view.setError(view.getContext().getString(R.string.error_empty_field));
            ret = true;
        }
        return ret;
    }

    public void showLogoutDialog() {
        InfoDialog infoDialog = InfoDialog.newInstance(getString(R.string.dialog_logout_title),
                getString(R.string.dialog_logout_text),
                null,
                getString(R.string.all_ok),
                getString(R.string.all_cancel));
        infoDialog.show(getSupportFragmentManager(), "confirm");
        infoDialog.setButtonListener(new DeactivationConfirmListener(this));
    }

    public void logoutUser() {
        // The logout call takes no arguments; its response goes to an EmptyResponseAction built
        // around this activity.
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService().userLogout())
                .subscribe(new EmptyResponseAction(this)));
    }

    final void saveProfile() {
        // Only work, education, favoriteBook, brands and age are filled. The subtitle is not read,
        // and other form fields stay as the new RegistrationForm leaves them.
        RegistrationForm form = new RegistrationForm();
        form.work = mJobEt.getText().toString();
        form.education = mEducationEt.getText().toString();
        form.favoriteBook = mInterestEt.getText().toString();
        form.brands = mFetishEt.getText().toString();
        // The age text must be a decimal integer such as 34; an empty or non-numeric value makes
        // parseInt throw NumberFormatException before any request is sent.
        form.age = Integer.parseInt(mAgeEt.getText().toString());
        // The progress bar is shown just before the request goes out.
        mPbLoading.setVisibility(View.VISIBLE);
        updateProfile(form);
    }

    private void updateProfile(RegistrationForm updatedProfile) {
        // bindActivity ties the response to this activity's lifecycle, and the subscription is
        // kept in subscriptions alongside the screen's other requests.
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService()
                .userUpdate(updatedProfile))
                .subscribe(new MyInformationSubscriber(this, this)));
    }
}

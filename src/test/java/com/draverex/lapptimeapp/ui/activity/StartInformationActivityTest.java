/*
 * Tests creating a new user from the social login. The first test logs in through LinkedIn with an
 * id the server does not know, so LoginActivity starts StartInformationActivity with the
 * registration form. The test then fills in the rest of the profile and waits for the account to
 * be created and Home to open. The second test builds the form screen directly, checks the field
 * and age validation, and lets the server refuse a form without an id.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Intent;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.server.StandInTestRunner;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.draverex.lapptimeapp.Jobs.assertStarted;
import static com.draverex.lapptimeapp.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user: the login finds no account, the user completes the profile and is created.
 */
@RunWith(StandInTestRunner.class)
public class StartInformationActivityTest {

    @Test
    public void aNewLinkedInUserCompletesTheProfileIsCreatedAndGoesHome() {
        String id = "cleo-" + System.nanoTime();
        // The id is new on each run, so the login finds no account; the position title is what
        // prefills the job field.
        SocialAuthAdapter.setApiResponse("{\"id\":\"" + id + "\",\"firstName\":\"Cleo\",\"lastName\":\"Park\","
                + "\"positions\":{\"values\":[{\"title\":\"Architect\"}]}}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_ln).performClick();
        // The login answers asynchronously; this waits until it has started the next screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent registration = assertStarted(login, StartInformationActivity.class);

        StartInformationActivity activity = Robolectric.buildActivity(StartInformationActivity.class, registration).setup().get();
        assertEquals("Architect", activity.mJobEt.getText().toString());
        activity.mEducationEt.setText("ETH Zurich");
        activity.mInterestEt.setText("Dune");
        activity.mFetishEt.setText("Leica");
        activity.mAgeEt.setText("29");
        activity.mValidateButton.performClick();
        // The account is created asynchronously, and the screen finishes once it exists.
        waitFor(activity::isFinishing);
        assertStarted(activity, HomeActivity.class);
        UserProfile profile = DraverexApp.getInstance().getUserProfile();
        assertEquals("Cleo", profile.firstname);
        assertEquals(29, profile.age);
        // The interest field is stored as the profile's favourite book.
        assertEquals("Dune", profile.favoriteBook);
    }

    @Test
    public void anEmptyFieldOrAnAgeOutside18To70IsRefusedAndARefusedCreationKeepsTheForm() {
        RegistrationForm form = new RegistrationForm();
        // The form has a network type but no id, which the server refuses once validation passes.
        form.type = "fb";
        StartInformationActivity activity = Robolectric.buildActivity(StartInformationActivity.class,
                new Intent().putExtra("reg_data", form)).setup().get();
        activity.mValidateButton.performClick();
        // Validation sets the error on the empty job field, and no request is sent.
        assertEquals(activity.getString(R.string.error_empty_field), activity.mJobEt.getEditTextView().getError());

        activity.mJobEt.setText("Pilot");
        activity.mEducationEt.setText("EPFL");
        activity.mInterestEt.setText("Ulysses");
        activity.mFetishEt.setText("Rolex");
        for (String age : new String[] {"17", "71"}) {
            activity.mAgeEt.setText(age);
            activity.mValidateButton.performClick();
            // A refused age is cleared from the field and the age error is set; 17 and 71 are the
            // values just outside the 18 to 70 range.
            assertEquals("", activity.mAgeEt.getText().toString());
            assertEquals(activity.getString(R.string.error_age_wrong), activity.mAgeEt.getError());
        }
        // Neither refused age sent a request, so the spinner never showed.
        assertEquals(View.GONE, activity.mPbLoading.getVisibility());

        // 70 passes; the server refuses a form without a social network id
        activity.mAgeEt.setText("70");
        activity.mValidateButton.performClick();
        // An age of 70 passes validation, so the request starts and the spinner shows.
        assertEquals(View.VISIBLE, activity.mPbLoading.getVisibility());
        waitFor(() -> activity.mPbLoading.getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());
        // The refused creation stores no profile and leaves the form open.
        assertNull(DraverexApp.getInstance().getUserProfile());
    }
}

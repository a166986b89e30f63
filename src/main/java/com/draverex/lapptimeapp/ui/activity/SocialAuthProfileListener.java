/*
 * Turns a social network profile into the login activity's registration form and then asks the
 * activity to refresh the user status. Missing first, last and full names are filled in from each
 * other before the form is built. A profile error shows a message and hides the loading bar.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.util.AppUtils;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.util.Locale;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

import timber.log.Timber;

class SocialAuthProfileListener implements SocialAuthListener {

    final LoginActivity activity;

    SocialAuthProfileListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExecute(String provider, Object t) {
        Profile profile = (Profile) t;
        processProfile(provider, profile);
    }

    public void processProfile(String provider, Profile profile) {

        Timber.v("--------------- profile data " + profile.getRawResponse());


        // For the full name " Ann Lee Smith " the trimmed index is 3, so the first name becomes
        // "Ann".
        if (TextUtils.isEmpty(profile.getFirstName()) && !TextUtils.isEmpty(profile.getFullName())) {
            // The index comes from the trimmed string, so substring runs on that one too.
            int pos = profile.getFullName().trim().indexOf(' ');
            // Because trim removes leading spaces, pos is never 0. With no space it is -1, and the
            // untrimmed full name becomes the first name.
            if (pos > 0) {
                profile.setFirstName(profile.getFullName().trim().substring(0, pos));
            } else {
                profile.setFirstName(profile.getFullName());
            }
        }

        if (TextUtils.isEmpty(profile.getLastName()) && !TextUtils.isEmpty(profile.getFullName())) {
            int pos = profile.getFullName().trim().indexOf(' ');
            // With the same example the last name is "Lee Smith". A one-word full name such as
            // "Ann" becomes both the first and the last name.
            if (pos > 0) {
                profile.setLastName(profile.getFullName().trim().substring(pos + 1));
            } else {
                profile.setLastName(profile.getFullName());
            }
        }

        // This runs after the fill-ins above, so it applies only when the profile lacked a full
        // name but had both parts.
        if (TextUtils.isEmpty(profile.getFullName()) && !TextUtils.isEmpty(profile.getFirstName()) && !TextUtils.isEmpty(profile.getLastName())) {
            profile.setFullName(profile.getFirstName() + " " + profile.getLastName());
        }

        String deviceId = AppUtils.getDeviceId(activity);


        // The key and secret come from the access grant of the adapter's current provider.
        activity.registrationForm = new RegistrationForm(
                profile,
                activity.socialAuthAdapter.getCurrentProvider().getAccessGrant().getKey(),
                activity.socialAuthAdapter.getCurrentProvider().getAccessGrant().getSecret(),
                Locale.getDefault().getLanguage(),
                deviceId
        );

        activity.refreshUserStatus();

    }

    @Override
    public void onError(SocialAuthError socialAuthError) {
        Timber.v("social auth profile error: " + socialAuthError.getMessage());
        MessageUtils.showMessage(activity, activity.getString(R.string.error_getting_social_profile));
        activity.mPbLoading.setVisibility(View.GONE);
    }

}

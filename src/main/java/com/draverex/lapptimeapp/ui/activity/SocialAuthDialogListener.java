/*
 * Receives the outcome of the social login dialog for the login activity. On completion it uses
 * the provider name in the result bundle to choose how to fetch the profile. Back, cancel and
 * error are passed as runnables to runOnUiThread; these hide the loading bar and, for errors, show
 * a message.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

import timber.log.Timber;

public final class SocialAuthDialogListener implements DialogListener {

    final LoginActivity activity;

    public SocialAuthDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {

        Timber.v("----------------------social auth response complete: " + values);


        // A null bundle or a missing key leaves the provider empty. That matches neither name, so
        // the adapter's own profile request is used.
        String provider = "";

        if (values != null) {
            provider = values.getString("provider", "");
        }
        // The comparison ignores case, so the bundle's value only needs the same letters as the
        // enum's name.
        if (SocialAuthAdapter.Provider.FACEBOOK.toString().equalsIgnoreCase(provider)) {

            new LoginFacebookProfileTask(this, activity.socialAuthAdapter).execute(new String[0]);

        } else if (SocialAuthAdapter.Provider.LINKEDIN.toString().equalsIgnoreCase(provider)) {
            new LoginLinkedInProfileTask(this, activity.socialAuthAdapter).execute(new String[0]);
        } else {
            activity.socialAuthAdapter.getUserProfileAsync(activity.socialAuthListener);
        }

    }

    @Override
    public void onBack() {
        activity.runOnUiThread(new BackHideLoadingRunnable(this));
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new CancelHideLoadingRunnable(this));
    }

    @Override
    public void onError(SocialAuthError socialAuthError) {
        Timber.v("social auth error: " + socialAuthError.getMessage());
        String errMsg = socialAuthError.getMessage();
        // DNS and missing-URL errors are not shown to the user
        if (!"net::ERR_NAME_NOT_RESOLVED".equals(errMsg) && !"Couldn't find the URL.".equals(errMsg)) {
            activity.runOnUiThread(new SocialAuthErrorRunnable(this));
        }
    }

}

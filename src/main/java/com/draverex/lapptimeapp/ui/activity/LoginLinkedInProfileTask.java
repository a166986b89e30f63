/*
 * Hands a LinkedIn profile, produced by the base task from the social auth adapter, to the login
 * activity's social auth listener. A non-null profile shows the loading bar and is passed on under
 * the LinkedIn provider name. A null profile becomes a SocialAuthError passed to the listener's
 * onError.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

class LoginLinkedInProfileTask extends com.draverex.lapptimeapp.util.LinkedInProfileTask {

    final SocialAuthDialogListener dialogListener;

    LoginLinkedInProfileTask(SocialAuthDialogListener dialogListener, SocialAuthAdapter socialAuthAdapter) {
        super(socialAuthAdapter);
        this.dialogListener = dialogListener;
    }


    @Override
    protected void onPostExecute(Object profile) {
        deliverProfile((Profile) profile);
    }

    protected void deliverProfile(Profile profile) {
        if (profile != null) {
            dialogListener.activity.mPbLoading.setVisibility(View.VISIBLE);
            dialogListener.activity.socialAuthListener.onExecute(SocialAuthAdapter.Provider.LINKEDIN.toString(), profile);
        } else {
            dialogListener.activity.socialAuthListener.onError(new SocialAuthError("Error getting profile", new Exception("Error getting profile")));
        }
    }
}

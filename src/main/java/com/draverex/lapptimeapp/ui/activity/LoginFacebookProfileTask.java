/*
 * Hands a Facebook profile, produced by the base task from the social auth adapter, to the login
 * activity's social auth listener. A non-null profile shows the loading bar and is passed on under
 * the Facebook provider name. A null profile becomes a SocialAuthError passed to the listener's
 * onError.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

class LoginFacebookProfileTask extends com.draverex.lapptimeapp.util.FacebookProfileTask {

    final SocialAuthDialogListener dialogListener;

    LoginFacebookProfileTask(SocialAuthDialogListener dialogListener, SocialAuthAdapter socialAuthAdapter) {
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
            dialogListener.activity.socialAuthListener.onExecute(SocialAuthAdapter.Provider.FACEBOOK.toString(), profile);
        } else {
            dialogListener.activity.socialAuthListener.onError(new SocialAuthError("Error getting profile", new Exception("Error getting profile")));
        }
    }
}

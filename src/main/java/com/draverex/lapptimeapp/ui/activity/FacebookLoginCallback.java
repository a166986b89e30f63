/*
 * Receives the Facebook login result: a success makes the login activity load the Facebook
 * profile, a cancel does nothing, and an error shows the exception's message as a short toast.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.draverex.lapptimeapp.util.MessageUtils;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        activity.loadFacebookProfile();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException exception) {
        // The toast uses the application context, not the activity.
        MessageUtils.showMessage(activity.getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
    }
}

/*
 * Routes clicks on the login screen. The Facebook, Twitter and LinkedIn buttons start their login,
 * and the disclaimer text opens the terms screen. Any other view id matches no case and does
 * nothing.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.facebook.login.LoginManager;
import com.draverex.lapptimeapp.R;

import org.brickred.socialauth.android.SocialAuthAdapter;

class LoginButtonClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_fb: { // Facebook
                // Only the Facebook branch checks the loading bar; Twitter and LinkedIn start even
                // while it is visible.
                if (activity.mPbLoading.getVisibility() == View.VISIBLE) {
                    // skip while loading
                    return;
                }

                // The login manager is given the activity itself, so the Facebook login screen
                // starts from it.
                LoginManager.getInstance().logInWithReadPermissions(activity, LoginActivity.FACEBOOK_PERMISSIONS);

            }
            break;
            case R.id.button_tw: { // Twitter
                activity.startSocialLogin(SocialAuthAdapter.Provider.TWITTER);
            }
            break;
            case R.id.button_ln: { // LinkedIn
                activity.startSocialLogin(SocialAuthAdapter.Provider.LINKEDIN);
            }
            break;

            case R.id.tv_login_disclaimer: {
                activity.startScreen(TermsActivity.class);
            }
            break;
        }
    }
}

/*
 * Login screen that signs a user in through Facebook or through SocialAuth providers. onCreate
 * configures the SocialAuth adapter and the Facebook callback manager, binds the views and routes
 * every button and the disclaimer through one click listener, then clears session data. Provider
 * results arrive at listener and callback objects built around this activity. refreshUserStatus
 * and loginUser call the REST API and hand the responses to subscribers. onActivityResult must
 * forward to the callback manager for the Facebook login to complete.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.LoginForm;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.util.LogoHelper;

import java.util.Arrays;
import java.util.List;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthListener;

import rx.android.app.AppObservable;

public class LoginActivity extends BaseLoginActivity {

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add or remove permissions at run
     * time.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile",
            "email", "user_friends", "user_birthday", "user_education_history",
            "user_work_history");
    @Bind(R.id.button_fb) AppCompatButton mFbButton;
    @Bind(R.id.button_tw) AppCompatButton mTwButton;
    @Bind(R.id.button_ln) AppCompatButton mLnButton;
    @Bind(R.id.tv_title) AppCompatTextView mTextLogo;
    @Bind(R.id.tv_login_disclaimer) AppCompatTextView mLoginDisclaimer;

    private View.OnClickListener loginClickListener = new LoginButtonClickListener(this);

    SocialAuthAdapter socialAuthAdapter;
    SocialAuthListener<Profile> socialAuthListener = new SocialAuthProfileListener(this);

    /**
     * Form read by refreshUserStatus; it must be set before that call, or reading its fields
     * throws a NullPointerException.
     */
    RegistrationForm registrationForm;
    private com.facebook.CallbackManager facebookCallbackManager;
    private com.facebook.FacebookCallback<com.facebook.login.LoginResult> facebookLoginCallback = new FacebookLoginCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        socialAuthAdapter = new SocialAuthAdapter(new SocialAuthDialogListener(this));
        // These settings change the shared LINKEDIN provider constant, so they must run before
        // authorize is called with it.
        SocialAuthAdapter.Provider.LINKEDIN.setName("linkedin2");
        SocialAuthAdapter.Provider.LINKEDIN.setCallBackUri("https://api-host.example/api");

        ButterKnife.bind(this);

        // The SDK is initialised before the callback manager is created and registered with the
        // login manager.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        facebookCallbackManager = com.facebook.CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(
                facebookCallbackManager, facebookLoginCallback);

        mLoginDisclaimer.setText(Html.fromHtml(getString(R.string.screen_login_bottom_disclaimer)));
        mTextLogo.setText(LogoHelper.createLogo(this));

        mFbButton.setOnClickListener(loginClickListener);
        mTwButton.setOnClickListener(loginClickListener);
        mLnButton.setOnClickListener(loginClickListener);
        mLoginDisclaimer.setOnClickListener(loginClickListener);

        DraverexApp.getInstance().trackScreen("Log in  ");
        // Opening the login screen clears any stored session data.
        DraverexApp.clearSessionData();
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    public void startSocialLogin(SocialAuthAdapter.Provider provider) {
        // The progress bar doubles as a busy flag: while it is visible, a second tap starts no new
        // authorization.
        if (mPbLoading.getVisibility() != View.VISIBLE) {
            socialAuthAdapter.authorize(this, provider);
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    final void refreshUserStatus() {
        checkUserStatus(registrationForm);
    }

    void loginUser(RegistrationForm form) {
        // The request sends the registration form wrapped in a LoginForm. bindActivity ties
        // delivery of the response to this activity, and the subscription is kept in
        // subscriptions.
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService()
                .userLogin(new LoginForm(form)))
                .subscribe(new LoginUserProfileSubscriber(this, this)));
    }

    private void checkUserStatus(RegistrationForm form) {
        // Status is looked up by the form's social network id and type.
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService()
                .userStatus(form.socialNetworkId, form.type))
                .subscribe(new UserStatusSubscriber(this, this, form)));
    }

    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results reach facebookLoginCallback only through this forwarding.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    final void loadFacebookProfile() {
        // The task gets the current Facebook access token, which is null if no login has
        // completed, and is started with an empty argument array.
        new AccessTokenRegistrationTask(this, AccessToken.getCurrentAccessToken()).execute(new String[0]);
    }
}

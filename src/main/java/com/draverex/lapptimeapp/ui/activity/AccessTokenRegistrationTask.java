/*
 * Takes the result of a Facebook registration task and completes the login activity's registration
 * form, or reports a failed profile fetch. On success it shows the loading bar, fills in the
 * token, language and device id, and then asks the activity to refresh the user status. On a null
 * result it shows an error and hides the bar.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.facebook.AccessToken;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.util.AppUtils;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.util.Locale;

class AccessTokenRegistrationTask extends com.draverex.lapptimeapp.util.FacebookRegistrationTask {

    final LoginActivity activity;

    AccessTokenRegistrationTask(LoginActivity activity, AccessToken accessToken) {
        super(accessToken);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object registrationForm) {
        applyRegistrationForm((RegistrationForm) registrationForm);

    }

    protected void applyRegistrationForm(RegistrationForm registrationForm) {

        if (registrationForm != null) {
            activity.mPbLoading.setVisibility(View.VISIBLE);
            activity.registrationForm = registrationForm;
            // The token is read from the current access token at this moment, not from the one
            // given to the constructor.
            activity.registrationForm.token = AccessToken.getCurrentAccessToken().getToken();
            activity.registrationForm.language = Locale.getDefault().getLanguage();
            activity.registrationForm.deviceId = AppUtils.getDeviceId(activity.getApplicationContext());
            activity.refreshUserStatus();
        } else {
            MessageUtils.showMessage(activity, activity.getString(R.string.error_getting_social_profile));
            activity.mPbLoading.setVisibility(View.GONE);

        }
    }
}

/*
 * Runs as the web service handler for a user profile request during login and leads on to the
 * draverex status request. The base handler sees every reply and every error first.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.util.MessageUtils;

/**
 * Handles the user-profile reply: it stores the profile, then moves on to fetching the draverex
 * status.
 */
class LoginUserProfileSubscriber extends BaseWsHandle<WsResponse<UserProfile>> {
    final BaseLoginActivity activity;

    LoginUserProfileSubscriber(BaseLoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(WsResponse<UserProfile> response) {
        handleUserProfile(response);
    }

    public void handleUserProfile(WsResponse<UserProfile> userProfileWsResponse) {
        super.onNext(userProfileWsResponse);
        // The data is stored even when it is null. The loading bar is not hidden on success; in
        // this class only onError hides it.
        activity.sessionManager.setUserProfile(userProfileWsResponse.data);
        activity.fetchDraverexStatus();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        activity.mPbLoading.setVisibility(View.GONE);
        // isErrorProcessed is checked after super.onError, so the generic message appears only
        // when the base handler has not already dealt with the error.
        if (!isErrorProcessed()) {
            MessageUtils.showMessage(activity, activity.getString(R.string.error_web_service));
        }
    }
}

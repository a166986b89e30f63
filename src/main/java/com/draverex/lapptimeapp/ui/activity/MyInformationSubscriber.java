/*
 * Handles the reply to saving the user's information. On success it hides the loading bar, stores
 * the returned profile even if it is null, and opens the home screen. On error it hides the bar
 * and shows a generic web service message unless the base handler reports the error as already
 * processed.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.util.MessageUtils;

class MyInformationSubscriber extends BaseWsHandle<WsResponse<UserProfile>> {

    final MyInformationActivity activity;

    MyInformationSubscriber(MyInformationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(WsResponse<UserProfile> userProfileWsResponse) {
        handleUserProfile(userProfileWsResponse);
    }

    public void handleUserProfile(WsResponse<UserProfile> userProfileWsResponse) {
        // The base handler is called first with every reply.
        super.onNext(userProfileWsResponse);
        activity.mPbLoading.setVisibility(View.GONE);
        activity.sessionManager.setUserProfile(userProfileWsResponse.data);
        activity.startScreen(HomeActivity.class);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);

        activity.mPbLoading.setVisibility(View.GONE);
        if (!isErrorProcessed()) {
            MessageUtils.showMessage(activity, activity.getString(R.string.error_web_service));
        }
    }
}

/*
 * Handles the user status reply during social login and chooses between logging in and collecting
 * more information. The form given to the constructor is the one used to log in. The information
 * screen instead receives whatever the activity's registrationForm holds when the reply arrives.
 * Errors hide the loading bar and show a generic message unless the base handler has already
 * processed them.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.model.UserStatus;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.util.MessageUtils;

class UserStatusSubscriber extends BaseWsHandle<WsResponse<UserStatus>> {

    final LoginActivity activity;
    final RegistrationForm form;

    UserStatusSubscriber(LoginActivity activity, Context context, RegistrationForm form) {
        super(context);
        this.activity = activity;
        this.form = form;
    }

    @Override
    public void onNext(WsResponse<UserStatus> userStatusWsResponse) {
        handleUserStatus(userStatusWsResponse);
    }

    public void handleUserStatus(WsResponse<UserStatus> userStatusWsResponse) {
        super.onNext(userStatusWsResponse);
        activity.mPbLoading.setVisibility(View.GONE);


        // Both "active" and "moderated" (case-insensitive) log in with the form; any other status
        // opens the information screen, and so does a null data or status.
        String status = userStatusWsResponse.data != null ? userStatusWsResponse.data.status : null;
        if ("active".equalsIgnoreCase(status)) {
            activity.loginUser(form);
        } else if ("moderated".equalsIgnoreCase(status)) {
            activity.loginUser(form);
        } else {
            Intent intent = new Intent().setClass(activity, StartInformationActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing StartInformationActivity in the task
            // and closes the screens above it, rather than stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The form travels under the "reg_data" key, so RegistrationForm must be Parcelable or
            // Serializable for putExtra to accept it.
            intent.putExtra("reg_data", activity.registrationForm);

            activity.startActivity(intent);
            // start profile screen to complete information


        }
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

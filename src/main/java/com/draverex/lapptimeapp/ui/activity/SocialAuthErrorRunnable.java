/*
 * Runs on the UI thread after a social login error: it hides the login screen's loading bar and
 * shows the social auth error message.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.util.MessageUtils;

class SocialAuthErrorRunnable implements Runnable {
    final SocialAuthDialogListener dialogListener;

    SocialAuthErrorRunnable(SocialAuthDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void run() {
        dialogListener.activity.mPbLoading.setVisibility(View.GONE);
        MessageUtils.showMessage(dialogListener.activity, dialogListener.activity.getString(R.string.error_social_auth));
    }
}

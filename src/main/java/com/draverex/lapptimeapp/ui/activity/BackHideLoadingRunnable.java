/*
 * Hides the login screen's loading bar when the social login dialog reports a back press; it is
 * passed to runOnUiThread.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

class BackHideLoadingRunnable implements Runnable {
    final SocialAuthDialogListener dialogListener;

    BackHideLoadingRunnable(SocialAuthDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void run() {
        dialogListener.activity.mPbLoading.setVisibility(View.GONE);

    }
}

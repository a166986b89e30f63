/*
 * Handles the deactivation confirmation dialog. Only the positive button logs the user out, clears
 * the stored profile and app session data, opens the login screen and closes this screen; other
 * buttons do nothing.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.DialogInterface;

import com.draverex.lapptimeapp.app.DraverexApp;

class DeactivationConfirmListener implements DialogInterface.OnClickListener {

    final MyInformationActivity activity;

    DeactivationConfirmListener(MyInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE ==  which) {

            activity.logoutUser();
            activity.sessionManager.setUserProfile(null);
            DraverexApp.clearSessionData();
            activity.sessionManager.openLoginScreen();
            activity.finish();
        }
    }
}

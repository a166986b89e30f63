/*
 * Receives the current draverex from the web service. It stores it in the session with
 * SYNC_PROCESS status and restarts the home countdown from its expiry; errors go to
 * processUnauthorized with the home activity.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;
import android.text.format.DateUtils;

import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.prefs.UserSession;

/**
 * Receives the current draverex and restarts the home countdown from it.
 */
class HomeDraverexHandle extends BaseWsHandle {
    final HomeActivity activity;

    HomeDraverexHandle(HomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        WsResponse wsResponse = (WsResponse) t;
        handleDraverex(wsResponse);
    }

    @Override
    public void onError(Throwable t) {
        processUnauthorized(t, activity);
    }

    public void handleDraverex(WsResponse<Draverex> wsResponse) {
        // The sessionActive flag is cleared on every response, even when no draverex is returned.
        DraverexApp.sessionActive = false;

        if (wsResponse.data != null) {
            // Expiry is computed from the stored open hours before the draverex is saved, so the
            // saved copy and the countdown use the same expiresTs.
            wsResponse.data.initExpiresTs(UserSession.getOpenHours());

            activity.sessionManager.setDraverex(wsResponse.data);
            activity.sessionManager.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));

            // The running countdown is stopped before a new one is started from the fresh expiry.
            activity.stopCountdown();

            // Remaining time is expiry minus now, ticking each second: an expiry 90000 ms ahead
            // gives a 90 s countdown, and an expiry already past gives a negative value.
            activity.updateCountdown(wsResponse.data.expiresTs - System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        }
    }
}

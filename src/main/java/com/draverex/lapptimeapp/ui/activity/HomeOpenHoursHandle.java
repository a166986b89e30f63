package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.prefs.UserSession;

/**
 * Stores fetched opening hours and refreshes the home screen.
 */
class HomeOpenHoursHandle extends BaseWsHandle {
    final HomeActivity activity;

    HomeOpenHoursHandle(HomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        WsResponse wsResponse = (WsResponse) t;
        handleOpenHours(wsResponse);
    }

    @Override
    public void onError(Throwable t) {
        // Errors are only passed to the unauthorized check; no message is shown here.
        processUnauthorized(t, activity);
    }

    public void handleOpenHours(WsResponse<OpenHours> wsResponse) {
        super.onNext(wsResponse);

        // An empty response leaves the stored hours and the screen as they were.
        if (wsResponse.data != null) {
            UserSession.setOpenHours(wsResponse.data);

            // Only a change from previously known hours recomputes the current draverex expiry;
            // the first load does not.
            if (activity.openHours != null && !activity.openHours.equals(wsResponse.data)) {
                // getDraverex() reads a new copy from the session each time, so one copy is kept.
                Draverex draverex = activity.sessionManager.getDraverex();
                if (draverex != null) {
                    draverex.initExpiresTs(wsResponse.data);
                    // Set again so the recomputed expiry is saved and published.
                    activity.sessionManager.setDraverex(draverex);
                }

            }

            activity.openHours = wsResponse.data;

            activity.refreshViews();
        }
    }
}

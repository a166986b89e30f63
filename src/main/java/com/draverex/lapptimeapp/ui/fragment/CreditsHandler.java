/*
 * Receives the credits response for HomeSyncLimitedFragment and writes each result through that
 * fragment's app object, reading the profile and draverex, changing one field and storing them
 * back.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.model.CreditsResponse;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

/**
 * After a credits purchase, stores the new credit count, sets the status to SYNC_PROCESS and marks
 * the current draverex as upgraded.
 */
class CreditsHandler extends BaseWsHandle {

    final HomeSyncLimitedFragment fragment;

    CreditsHandler(HomeSyncLimitedFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object response) {
        // Only the cast to WsResponse is checked at run time; data of another type fails later,
        // where credits is read.
        handleCredits((WsResponse<CreditsResponse>) response);
    }

    public void handleCredits(WsResponse<CreditsResponse> wsResponse) {
        // The base handler sees every response first, whatever its content.
        super.onNext(wsResponse);
        // A null response or null data leaves profile, status and draverex untouched.
        if (wsResponse != null && wsResponse.data != null) {
            UserProfile profile = fragment.app.getUserProfile();
            profile.credits = wsResponse.data.credits;
            fragment.app.setUserProfile(profile);

            DraverexStatus status = new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS);
            fragment.app.setDraverexStatus(status);

            Draverex draverex = fragment.app.getDraverex();
            // Without a current draverex, only the credits and the status change.
            if (draverex != null){
                draverex.isUpgraded = true;
                fragment.app.setDraverex(draverex);
            }


        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}

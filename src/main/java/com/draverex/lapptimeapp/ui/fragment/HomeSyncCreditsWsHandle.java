/*
 * Response handler for a credits request on the sync progress screen. On a response with data, it
 * copies the returned credits into the stored user profile and sets the draverex status to
 * SYNC_PROCESS. It also marks the boost as used on the fragment's draverex, stores that draverex
 * and refreshes the boost buttons.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.model.CreditsResponse;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

class HomeSyncCreditsWsHandle extends BaseWsHandle
{

    final HomeSyncProgressFragment fragment;

    HomeSyncCreditsWsHandle(HomeSyncProgressFragment homesyncprogressfragment, Context context)
    {
        super(context);
        fragment = homesyncprogressfragment;
    }

    @Override
    public void onNext(Object obj)
    {
        handleResponse((WsResponse)obj);
    }

    public void handleResponse(WsResponse<CreditsResponse> wsresponse)
    {
        // The base handler sees every response first, including null ones and ones without data.
        super.onNext(wsresponse);
        // A null response or one without data leaves the profile, status and draverex untouched.
        if (wsresponse != null && wsresponse.data != null)
        {
            UserProfile userprofile = fragment.app.getUserProfile();
            userprofile.credits = wsresponse.data.credits;
            fragment.app.setUserProfile(userprofile);
            fragment.app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
            fragment.draverex.isBoostUsed = true;
            fragment.app.setDraverex(fragment.draverex);
            fragment.updateBoostButtons();
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
        // Errors reach only the base handler; no profile, status or draverex change happens.
        super.onError(throwable);
    }
}

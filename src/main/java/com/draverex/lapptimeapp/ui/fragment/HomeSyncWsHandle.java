/*
 * Response handler for the sync progress screen that passes each response to the base handler and
 * adds nothing of its own.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

class HomeSyncWsHandle extends BaseWsHandle
{

    final HomeSyncProgressFragment fragment;

    HomeSyncWsHandle(HomeSyncProgressFragment homesyncprogressfragment, Context context)
    {
        super(context);
        fragment = homesyncprogressfragment;
    }

    @Override
    public void onNext(Object obj)
    {
        handleResponse((WsResponse)obj);
    }

    public void handleResponse(WsResponse wsresponse)
    {
        // The base class's handling is the whole effect, and the fragment field is never read
        // here.
        super.onNext(wsresponse);
    }

    // Errors are ignored on purpose
    @Override
    public void onError(Throwable throwable)
    {
    }
}

package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import timber.log.Timber;

/**
 * Handler for a range update; the chosen range is stored on the draverex only after the server
 * accepts it.
 */
class HomeSyncRangeWsHandle extends BaseWsHandle
{

    final HomeSyncProgressFragment fragment;
    final Integer range;

    HomeSyncRangeWsHandle(HomeSyncProgressFragment homesyncprogressfragment, Context context, Integer integer)
    {
        super(context);
        fragment = homesyncprogressfragment;
        range = integer;
    }

    @Override
    public void onNext(Object obj)
    {
        handleResponse((WsResponse)obj);
    }

    public void handleResponse(WsResponse wsresponse)
    {
        super.onNext(wsresponse);
        // Without data the local range stays unchanged, so the stored draverex keeps matching the
        // server.
        if (wsresponse.data != null)
        {
            fragment.draverex.range = range;
            // Writes the changed draverex back through the app so the update is kept.
            fragment.app.setDraverex(fragment.draverex);
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
        super.onError(throwable);
        Timber.v("Error: " + throwable);
    }
}

/*
 * Web-service callback that casts each reply to WsResponse and passes it, and any error, to the
 * base handler without touching the fragment.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

class SyncProfileWsHandle extends BaseWsHandle {

    final SyncProfileFragment fragment;

    SyncProfileWsHandle(SyncProfileFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }


    @Override
    public void onNext(Object o) {
        handleResponse((WsResponse) o);
    }

    public void handleResponse(WsResponse data) {
        super.onNext(data);
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}

/*
 * Web-service callback for the feedback screen. It casts each result to WsResponse and hands it to
 * BaseWsHandle's default handling, and adds nothing of its own on success or on error.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

class FeedbackHandle extends BaseWsHandle {
    final FeedbackActivity activity;

    FeedbackHandle(FeedbackActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        // The cast assumes the subscribed call emits WsResponse objects; any other type throws
        // ClassCastException.
        WsResponse wsResponse = (WsResponse) t;
        handleResponse(wsResponse);
    }

    public void handleResponse(WsResponse wsResponse) {
        super.onNext(wsResponse);
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
    }
}

/*
 * Accepts a web service reply for the information screen and casts it to WsResponse;
 * handleResponse changes no state, so the reply is just consumed.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.rest.model.WsResponse;

import rx.functions.Action1;

class EmptyResponseAction implements Action1 {
    final MyInformationActivity activity;

    EmptyResponseAction(MyInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleResponse((WsResponse) o);
    }

    public void handleResponse(WsResponse ws) {

    }

}

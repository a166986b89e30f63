/*
 * Receives the result of the close request started by HomeFragment; the response is ignored, and
 * the empty onError keeps failures away from the base handler.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

class DraverexCloseHandler extends BaseWsHandle {

    final HomeFragment fragment;

    DraverexCloseHandler(HomeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object response) {
        handleResponse((WsResponse) response);
    }

    public void handleResponse(WsResponse response) {
    }

    @Override
    public void onError(Throwable e) {
    }
}

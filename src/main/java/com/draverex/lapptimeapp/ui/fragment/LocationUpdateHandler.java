/*
 * Subscribes to the location update requests sent by HomeFragment; responses go to the base
 * handler's onNext, while the empty onError drops failures.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

class LocationUpdateHandler extends BaseWsHandle<WsResponse> {

    final HomeFragment fragment;

    LocationUpdateHandler(HomeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable e) {
    }
}

/*
 * RxJava Action1 that receives a response and forwards it, cast to WsResponse, to
 * handleProfileResponse.
 */
package com.draverex.lapptimeapp.service;

import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import rx.functions.Action1;

class ProfileResponseAction implements Action1 {
    final FetchAddressIntentService service;

    ProfileResponseAction(FetchAddressIntentService service) {
        this.service = service;
    }

    public void call(Object obj)
    {
        // Raw Action1, so the cast is unchecked; any emitted value that is not a WsResponse throws
        // ClassCastException here.
        handleProfileResponse((WsResponse)obj);
    }

    public void handleProfileResponse(WsResponse<UserProfile> response) {
        // The response is not used.
    }
}

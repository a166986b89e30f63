/*
 * Web-service callback that turns a reply carrying data into a gone chat-state event on the
 * fragment; replies without data and errors are ignored.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;

import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import org.jivesoftware.smackx.chatstates.ChatState;

class ChatStateWsHandle extends BaseWsHandle {

    final ChatFragment fragment;

    ChatStateWsHandle(ChatFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        // The raw item is cast unchecked to WsResponse, and the base onNext is not called on this
        // path.
        handleResponse((WsResponse) o);
    }

    public void handleResponse(WsResponse response) {
        if (response.data != null) fragment.onChatStateEvent(ChatState.gone);
    }

    @Override
    public void onError(Throwable e) {

    }
}

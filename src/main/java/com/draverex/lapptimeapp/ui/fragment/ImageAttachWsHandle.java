/*
 * Handles the web-service reply to an image attachment upload: a returned URL is sent through the
 * fragment as an image message, while a missing URL or a failed call shows the attach error
 * message. On every outcome the fragment's loading indicator is hidden afterwards, so the user can
 * act again.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.ChatAttachResponse;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.util.MessageUtils;

class ImageAttachWsHandle extends BaseWsHandle {

    final ChatFragment fragment;

    ImageAttachWsHandle(ChatFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        handleAttachResponse((WsResponse) o);
    }

    public void handleAttachResponse(WsResponse<ChatAttachResponse> chatAttachResponse) {
        // The base handling runs before the checks below, even for a null response.
        super.onNext(chatAttachResponse);

        // A null response, a response without data or one without a URL shows an error.
        if (chatAttachResponse == null || chatAttachResponse.data == null || TextUtils.isEmpty(chatAttachResponse.data.url)) {
            MessageUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.error_attaching_resource));
        } else {
            fragment.sendImage(chatAttachResponse.data.url);
        }

        // The progress bar is hidden on both branches, so the chat is not left showing a loading
        // state.
        fragment.mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        MessageUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.error_attaching_resource));
        fragment.mPbLoading.setVisibility(View.GONE);
    }

}

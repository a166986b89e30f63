package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.model.DraverexEvelope;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

/**
 * Handles the image upload reply, the last step of creating a draverex: the draverex it returns,
 * now with its image, is stored and home opens.
 */
class ImageUploadSubscriber extends BaseWsHandle<WsResponse<DraverexEvelope>> {
    final CreateLappActivity activity;

    ImageUploadSubscriber(CreateLappActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(WsResponse<DraverexEvelope> response) {
        super.onNext(response);
        // The dialog is closed before onCreateSuccess stores the draverex and opens home.
        activity.dismissProgressDialog();
        activity.onCreateSuccess(response);
    }

    @Override
    public void onError(Throwable throwable) {
        // The base class handles the error first; isErrorProcessed is then passed on to
        // handleError.
        super.onError(throwable);
        // handleError also dismisses the progress dialog.
        activity.handleError(throwable, isErrorProcessed());
    }
}

package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.model.DraverexEvelope;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

/**
 * Handles the create reply: once the draverex exists its image is uploaded; a failure ends the
 * flow through handleError.
 */
class CreateLappSubscriber extends BaseWsHandle<WsResponse<DraverexEvelope>> {
    final CreateLappActivity activity;

    CreateLappSubscriber(CreateLappActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(WsResponse<DraverexEvelope> response) {
        // The base handling runs before the upload starts.
        super.onNext(response);
        // The progress dialog stays up until the upload has finished too.
        activity.uploadImage();
    }

    @Override
    public void onError(Throwable throwable) {
        // The base error handling runs first, so isErrorProcessed reflects it.
        super.onError(throwable);
        // The generic message is left out when the base handler already reported the error.
        activity.handleError(throwable, isErrorProcessed());
    }
}

/*
 * Callback for a feedback submission. On success the base handles the response, the activity's
 * submitted flag is cleared and the screen is left through onBackPressed. On error the flag is
 * cleared and a generic web-service message is shown.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.util.MessageUtils;

class FeedbackSubmitHandle extends BaseWsHandle {
    final FeedbackActivity activity;

    FeedbackSubmitHandle(FeedbackActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        WsResponse wsResponse = (WsResponse) t;
        handleResponse(wsResponse);
    }

    public void handleResponse(WsResponse wsResponse) {
        super.onNext(wsResponse);

        activity.submitted = false;

        activity.onBackPressed();
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);

        activity.submitted = false;
        // isErrorProcessed is read after super.onError, so the base gets the first chance to
        // report the error and the generic message appears only if it did not.
        if (!isErrorProcessed()) {
            MessageUtils.showMessage(activity, activity.getString(R.string.error_web_service));
        }
    }
}

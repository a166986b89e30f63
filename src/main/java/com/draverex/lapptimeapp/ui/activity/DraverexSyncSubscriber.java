package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;
import android.view.View;

import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import timber.log.Timber;

/**
 * Handles the draverex sync reply; both success and error end by showing the stored status and
 * closing the activity.
 */
class DraverexSyncSubscriber extends BaseWsHandle<WsResponse<Draverex>> {
    final BaseLoginActivity activity;

    DraverexSyncSubscriber(BaseLoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(WsResponse<Draverex> draverexWsResponse) {
        handleDraverexResponse(draverexWsResponse);
    }

    public void handleDraverexResponse(WsResponse<Draverex> draverexWsResponse) {
        super.onNext(draverexWsResponse);
        activity.mPbLoading.setVisibility(View.GONE);

        // With null data the stored draverex is left unchanged, and the status shown is whatever
        // was saved before.
        if (draverexWsResponse.data != null) {
            // The expiry is computed from the session timestamp before saving, so the stored
            // draverex already carries it.
            draverexWsResponse.data.initExpiresTs(UserSession.getOpenHours());
            activity.sessionManager.setDraverex(draverexWsResponse.data);
            activity.sessionManager.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
        }

        activity.showDraverexStatus(activity.sessionManager.getDraverexStatus());
        activity.finish();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        Timber.v(throwable.getMessage());
        activity.mPbLoading.setVisibility(View.GONE);
        // On error the last saved status is still shown, so the screen closes either way.
        activity.showDraverexStatus(activity.sessionManager.getDraverexStatus());
        activity.finish();
    }
}

/*
 * Stores the product key envelope returned by the web service in BoutiqueRepository, stamped with
 * the time it was received; errors are only logged at verbose level.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.model.ProductKeyEnvelope;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;

import timber.log.Timber;

class HomeProductKeyHandle extends BaseWsHandle {
    final HomeActivity activity;

    HomeProductKeyHandle(HomeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onNext(Object t) {
        WsResponse wsResponse = (WsResponse) t;
        handleProductKey(wsResponse);
    }

    public void handleProductKey(WsResponse<ProductKeyEnvelope> wsResponse) {
        super.onNext(wsResponse);

        // A response without data, or with null credits, is dropped and leaves the stored envelope
        // unchanged.
        if (wsResponse.data != null && wsResponse.data.credits != null) {
            // lastUpdated holds the local receive time in epoch milliseconds, set just before
            // saving.
            wsResponse.data.lastUpdated = System.currentTimeMillis();
            BoutiqueRepository.setProductKeyEnvelope(wsResponse.data);
        }
    }

    @Override
    public void onError(Throwable t) {
        Timber.v(t.getMessage());
    }
}

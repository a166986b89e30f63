package com.draverex.lapptimeapp.ui.activity;

import android.content.Context;

import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.billing.Purchase;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.FlagStateEvent;
import com.draverex.lapptimeapp.model.PurchaseNewResponse;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

/**
 * Receives the user's credits after the server took the order: the purchase is consumed, so that
 * the product can be bought again, the profile gets the new credits, and what waited for them (a
 * boost, a continue) goes on. An order that the server refuses (unpaid) stays unconsumed, and
 * the base class shows the server's error.
 */
class HomePurchaseHandle extends BaseWsHandle {
    final HomeActivity activity;
    final Purchase purchase;
    final BuyTokensSource source;

    HomePurchaseHandle(HomeActivity activity, Context context, Purchase purchase, BuyTokensSource source) {
        super(context);
        this.activity = activity;
        this.purchase = purchase;
        this.source = source;
    }

    @Override
    public void onNext(Object t) {
        // The raw cast lets onNext accept any reply; handlePurchase then reads it as a
        // PurchaseNewResponse reply.
        WsResponse wsResponse = (WsResponse) t;
        handlePurchase(wsResponse);
    }

    public void handlePurchase(WsResponse<PurchaseNewResponse> wsResponse) {
        // The base class sees every reply first, refused ones included, before the data is checked
        // here.
        super.onNext(wsResponse);

        // A reply without data is a refused order: the purchase is not consumed, and nothing
        // waiting for credits goes on.
        if (wsResponse.data != null) {
            // The null listener means the result of the consume is not checked here.
            activity.iabHelper.consumeAsync(purchase, null);

            // The profile is read, changed and written back; setting it also tells the drawer.
            UserProfile profile = activity.sessionManager.getUserProfile();
            profile.credits = wsResponse.data.credits;
            activity.sessionManager.setUserProfile(profile);

            // Posted only after the profile holds the new credits; the source goes with the event
            // to the listeners.
            BusProvider.getInstance().post(new FlagStateEvent(true, source));
        }
    }
}

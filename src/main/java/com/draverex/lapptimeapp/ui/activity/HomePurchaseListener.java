/*
 * When a billing flow finishes, onResultForSku first checks the result against the stored profile.
 * It then posts an order built from the purchase, the user id and the product's price in micros
 * and currency. The server's reply goes to HomePurchaseHandle with the same source, and the
 * request's subscription joins the activity's list.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.billing.BoutiqueProduct;
import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.billing.CurrentUserSource;
import com.draverex.lapptimeapp.billing.IabResult;
import com.draverex.lapptimeapp.billing.OnIabPurchaseFinishedListener;
import com.draverex.lapptimeapp.billing.Purchase;
import com.draverex.lapptimeapp.model.OrderEntry;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.util.MessageUtils;

import rx.Subscription;
import rx.android.app.AppObservable;

import timber.log.Timber;

/**
 * Sends a paid purchase to the server as an order, with the product's price; a purchase that
 * didn't go through (cancelled, unpaid, refused) tells the user that nothing was bought.
 */
class HomePurchaseListener implements OnIabPurchaseFinishedListener {
    final HomeActivity activity;
    final BuyTokensSource source;

    HomePurchaseListener(HomeActivity activity, BuyTokensSource source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onResultForSku(IabResult result, Purchase purchase) {
        UserProfile profile = activity.sessionManager.getUserProfile();
        // Either a failed result or a purchase that CurrentUserSource.consumePurchase turns down
        // for this profile ends here, before any request is sent.
        if (result.isFailure() || !CurrentUserSource.consumePurchase(purchase, profile)) {
            Timber.v("Purchase not made: " + result);
            MessageUtils.showMessage(activity, activity.getString(R.string.screen_boutique_nothing_bought));
            return;
        }

        // The price comes from the stored credit SKU details and is sent as a string of micros, so
        // a price of 1.99 goes as "1990000".
        BoutiqueProduct product = CurrentUserSource.findProduct(purchase.getSku(), BoutiqueRepository.getCreditsSkuDetails());
        OrderEntry order = new OrderEntry(purchase, profile.userId, String.valueOf(product.getPriceAmountMicros()), product.getPriceCurrencyCode());
        Subscription s = AppObservable.bindActivity(activity, RestClient.getApiService().purchasesNew(order))
                .subscribe(new HomePurchaseHandle(activity, activity, purchase, source));
        activity.subscriptions.add(s);
    }
}

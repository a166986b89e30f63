/*
 * Stand-in for Google Play's in-app billing service (billing API v3): the service that answers
 * IInAppBillingService when the app's billing.IabHelper binds to
 * "com.android.vending.billing.InAppBillingService.BIND" (package com.android.vending).
 * A plain store in memory, for one app:
 * - it sells the products that the app asks for: "credits_N" (the ids that the backend's
 *   GET /purchases/products names, and the app's own defaults) is N credits for N x 0.10 EUR;
 *   "test_product_N" (the ids of the billing test screen, IabTestActivity) is 0.99 EUR; any
 *   other id is unknown to it;
 * - getBuyIntent hands out the PendingIntent of its purchase screen. On a device the user pays or
 *   cancels there. Here finishPurchase(..) plays that screen: the user cancels (RESULT_CANCELED
 *   with BILLING_RESPONSE_RESULT_USER_CANCELED, nothing is bought) unless a test has called
 *   payNextPurchase() before; then the purchase is paid and owned until it is consumed. Its
 *   signature is an opaque string (the purchase token in Base64): nothing here signs or checks it;
 * - getPurchases answers what is owned, consumePurchase gives an owned item up.
 *
 * In Robolectric a test or the start class registers an instance for the bind intent:
 *   InAppBillingService billing = new InAppBillingService(application);
 *   Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
 *   Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
 *           new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
 * and, once the app has started the purchase screen (ShadowActivity.getLastIntentSenderRequest()),
 * gives the app the screen's result:
 *   Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
 *   Instrumentation.ActivityResult result = billing.finishPurchase(screen);
 *   shadowOf(activity).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

    /**
     * The action of the purchase screen's intent.
     */
    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String CREDITS_PREFIX = "credits_";
    private static final String TEST_PRODUCT_PREFIX = "test_product_";
    private static final long TEST_PRODUCT_MICROS = 990000L;
    private static final long MICROS_PER_CREDIT = 100000L;
    private static final String CURRENCY = "EUR";

    private final Context context;
    /**
     * Owned items by product id.
     */
    private final Map<String, OwnedItem> owned = new LinkedHashMap<>();
    private boolean payNext;
    private int buyRequests;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /**
     * The test's own call: the user of the next purchase screen pays instead of cancelling.
     */
    public synchronized void payNextPurchase() {
        payNext = true;
    }

    /**
     * Plays the purchase screen that a buy intent opens, as its user: cancels, or pays when a test
     * has called payNextPurchase() before. Returns the result that the screen gives back to the
     * activity that started it.
     */
    public synchronized Instrumentation.ActivityResult finishPurchase(Intent purchaseScreen) {
        Intent result = new Intent();
        if (!payNext) {
            result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, result);
        }
        payNext = false;

        String sku = purchaseScreen.getStringExtra("sku");
        String token = UUID.randomUUID().toString();
        String data = json("orderId", "GPA." + UUID.randomUUID(),
                "packageName", purchaseScreen.getStringExtra("packageName"),
                "productId", sku,
                "purchaseTime", System.currentTimeMillis(),
                "purchaseState", 0,
                "developerPayload", purchaseScreen.getStringExtra("developerPayload"),
                "purchaseToken", token);
        OwnedItem item = new OwnedItem(data, Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), token);
        owned.put(sku, item);

        result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", item.data);
        result.putExtra("INAPP_DATA_SIGNATURE", item.signature);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, result);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        // Subscriptions ("subs") get BILLING_UNAVAILABLE here, unlike Play, which supports them
        // with API version 3.
        return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            int credits = creditsOf(sku);
            long micros = priceOf(sku);
            if (micros > 0) {
                // Prices are always in US format here, whatever the device locale, unlike Play,
                // which formats them for the user.
                NumberFormat price = NumberFormat.getCurrencyInstance(Locale.US);
                price.setCurrency(Currency.getInstance(CURRENCY));
                details.add(json("productId", sku,
                        "type", ITEM_TYPE_INAPP,
                        "price", price.format(micros / 1000000d),
                        "price_amount_micros", micros,
                        "price_currency_code", CURRENCY,
                        "title", credits > 0 ? credits + " credits" : "Test product " + sku.substring(TEST_PRODUCT_PREFIX.length()),
                        "description", credits > 0 ? credits + " credits for boosts and more matches" : "A product of the billing test screen"));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        Bundle answer = new Bundle();
        // packageName and type are ignored here, unlike Play, which checks them against the
        // calling app.
        if (priceOf(sku) == 0) {
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        } else {
            Intent purchaseScreen = new Intent(ACTION_PURCHASE)
                    .setPackage("com.android.vending")
                    .putExtra("packageName", packageName)
                    .putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++buyRequests, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, OwnedItem> entry : owned.entrySet()) {
            skus.add(entry.getKey());
            data.add(entry.getValue().data);
            signatures.add(entry.getValue().signature);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        for (Iterator<OwnedItem> it = owned.values().iterator(); it.hasNext(); ) {
            if (it.next().token.equals(purchaseToken)) {
                it.remove();
                return BILLING_RESPONSE_RESULT_OK;
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    /**
     * The price in micros of a product id, 0 for an id that the store doesn't sell.
     */
    private static long priceOf(String sku) {
        int credits = creditsOf(sku);
        if (credits > 0) {
            return credits * MICROS_PER_CREDIT;
        }
        return sku != null && sku.matches(TEST_PRODUCT_PREFIX + "[1-9][0-9]{0,5}") ? TEST_PRODUCT_MICROS : 0;
    }

    /**
     * N for a product id "credits_N", 0 for any other id.
     */
    private static int creditsOf(String sku) {
        if (sku != null && sku.matches(CREDITS_PREFIX + "[1-9][0-9]{0,5}")) {
            return Integer.parseInt(sku.substring(CREDITS_PREFIX.length()));
        }
        return 0;
    }

    private static String json(Object... namesAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    private static class OwnedItem {
        final String data;
        final String signature;
        final String token;

        OwnedItem(String data, String signature, String token) {
            this.data = data;
            this.signature = signature;
            this.token = token;
        }
    }
}

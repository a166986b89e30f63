package com.draverex.lapptimeapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item bought through the billing service: the purchase data as the service answers it
 * (INAPP_PURCHASE_DATA, JSON) and the service's signature of it (INAPP_DATA_SIGNATURE).
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final String data;
    private final String signature;

    Purchase(String itemType, String data, String signature) throws JSONException {
        this.itemType = itemType;
        // Kept as received, because the signature covers exactly this text.
        this.data = data;
        this.signature = signature;
        // Missing fields become empty strings. Only text that isn't a JSON object throws.
        JSONObject json = new JSONObject(data);
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The developer payload that the purchase flow was launched with (its extraData), read back
     * from the purchase data. It doesn't consume the item: IabHelper.consumeAsync does.
     */
    public String consume() {
        return developerPayload;
    }

    /**
     * Visible only inside the billing package. IabHelper.consume sends it to the service.
     */
    String getToken() {
        return token;
    }

    /**
     * The purchase data as the billing service answered it, the text that the signature signs.
     */
    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + data;
    }
}

/*
 * Records a completed purchase for sending on: the order id, user id, signed purchase data and its
 * signature, plus the price in micros and the currency. The price and currency are written to JSON
 * as amount and currency.
 */
package com.draverex.lapptimeapp.model;

import com.google.gson.annotations.SerializedName;
import com.draverex.lapptimeapp.billing.Purchase;

public class OrderEntry {
    public String orderId;
    public String userId;
    public String data;
    public String signature;
    @SerializedName("amount")
    public String amountMicros;
    @SerializedName("currency")
    public String currencyCode;

    public OrderEntry(String orderId, String userId, String data, String signature, String amountMicros, String currencyCode) {
        this.orderId = orderId;
        this.userId = userId;
        this.data = data;
        this.signature = signature;
        this.amountMicros = amountMicros;
        this.currencyCode = currencyCode;
    }

    /**
     * Copies order id, data and signature from the billing Purchase; the price and currency come
     * from the caller.
     */
    public OrderEntry(Purchase purchase, String userId, String amountMicros, String currencyCode) {
        this.orderId = purchase.getOrderId();
        this.userId = userId;
        this.data = purchase.getData();
        this.signature = purchase.getSignature();
        this.amountMicros = amountMicros;
        this.currencyCode = currencyCode;
    }
}

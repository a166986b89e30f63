/*
 * Holds the credit count and order id returned for a new purchase.
 */
package com.draverex.lapptimeapp.model;

public class PurchaseNewResponse {
    public int credits;
    public String orderId;
}

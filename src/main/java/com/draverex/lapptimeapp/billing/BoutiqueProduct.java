package com.draverex.lapptimeapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service answers them (one entry of its DETAILS_LIST). The
 * boutique keeps them as JSON through prefs.BoutiqueRepository.
 */
public class BoutiqueProduct {
    private String sku;
    private String title;
    private String description;
    /**
     * The price formatted by the store in its currency, e.g. "€0.99".
     */
    private String price;
    /**
     * Price in millionths of the currency unit, e.g. 990000 for 0.99 in priceCurrencyCode.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;

    /**
     * Missing keys become "" or 0. Only text that isn't a JSON object throws.
     */
    BoutiqueProduct(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        sku = details.optString("productId");
        title = details.optString("title");
        description = details.optString("description");
        price = details.optString("price");
        priceAmountMicros = details.optLong("price_amount_micros");
        priceCurrencyCode = details.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    /**
     * The product id, which is the sku.
     */
    public String getId() {
        return getSku();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceText() {
        return getPrice();
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "BoutiqueProduct:" + sku + " " + title + " " + price;
    }
}

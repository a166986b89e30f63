/*
 * Display model for a purchasable credit pack, built either from explicit values or from a
 * BoutiqueProduct plus a map from product id to credit count.
 */
package com.draverex.lapptimeapp.model;

import com.draverex.lapptimeapp.billing.BoutiqueProduct;

import java.util.Map;

public class BoutiqueItem {
    public String id;
    public String title;
    public String priceText;
    public double price;
    public int numOfJetons;

    public BoutiqueItem(String id, String title, String priceText, int numOfJetons) {
        this.id = id;
        this.title = title;
        this.priceText = priceText;
        this.numOfJetons = numOfJetons;
    }

    /**
     * When productMap is null or lacks the product id, numOfJetons keeps its default of 0, so the
     * title reads like "0 coins".
     */
    public BoutiqueItem(BoutiqueProduct prd, Map<String, Integer> productMap, String currency) {
        id = prd.getId();
        priceText = prd.getPriceText();
        if (productMap != null && productMap.containsKey(prd.getId())) {
            numOfJetons = productMap.get(prd.getId());
        }

        // The product's own title is not used; for example, 50 and "coins" give the title "50
        // coins".
        title = numOfJetons + " " + currency;

    }
}

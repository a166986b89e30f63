/*
 * Holds product details and purchases, each keyed by sku. They are filled through the
 * package-private add methods and read by sku lookup. Adding a second entry with the same sku
 * replaces the first.
 */
package com.draverex.lapptimeapp.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, BoutiqueProduct> products = new HashMap();
    Map<String, Purchase> purchases = new HashMap();

    Inventory() {
    }

    public BoutiqueProduct getProduct(String sku) {
        return this.products.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    /**
     * Collects the skus of purchases whose item type equals the given one; the order follows the
     * map's iteration and is not fixed.
     */
    List<String> getSkuIdsByType(String itemType) {
        List<String> rv = new ArrayList();
        for (Purchase purchase : this.purchases.values()) {
            if (purchase.getItemType().equals(itemType)) {
                rv.add(purchase.getSku());
            }
        }
        return rv;
    }

    void addProduct(BoutiqueProduct details) {
        this.products.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        this.purchases.put(purchase.getSku(), purchase);
    }
}

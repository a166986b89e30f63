/*
 * Static helpers for credit products. The credit sku list comes from the stored product key
 * envelope when one exists, and from built-in defaults otherwise. Sku suffixes give the credit
 * amounts. getCreditProducts looks those skus up in an inventory and sorts the matches.
 * findProduct then picks one by sku, ignoring case.
 */
package com.draverex.lapptimeapp.billing;

import android.text.TextUtils;

import com.draverex.lapptimeapp.model.ProductKeyEnvelope;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;
import com.draverex.lapptimeapp.util.SkuDetailsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentUserSource {
    /**
     * Default credit skus, used only when no envelope is stored.
     */
    private static final List<String> creditSkus = new ArrayList();
    public static String publicKey;

    static {
        creditSkus.add("credits_10");
        creditSkus.add("credits_30");
        creditSkus.add("credits_60");
        creditSkus.add("credits_120");
        publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx4leQ/8slJs6fWGcXuTzUmner3BIHk3ZrVk/5pHELRbC/";
    }

    public static List<String> getCreditSkus(){
        ProductKeyEnvelope productKeyEnvelope = BoutiqueRepository.getProductKeyEnvelope();
        // A stored envelope's list is returned even when it is null, which getCreditAmounts checks
        // for.
        return productKeyEnvelope!=null?productKeyEnvelope.credits:creditSkus;
    }

    public static Map<String, Integer> getCreditAmounts() {
        Map<String, Integer> rv = new HashMap();
        List<String> creditSkus = getCreditSkus();
        if (creditSkus != null) {
            for (String sku : creditSkus) {
                try {
                    // the credit amount follows the last '_' of the sku
                    rv.put(sku, Integer.parseInt(sku.substring(sku.lastIndexOf(95) + 1)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rv;
    }

    public static boolean consumePurchase(Purchase purchase, UserProfile userProfile) {
        purchase.consume();
        return true;
    }

    public static String getUserToken(String productSku, UserProfile userProfile) {
        return "";
    }

    public static boolean isValidSku(String productSku) {
        return true;
    }

    public static List<BoutiqueProduct> getCreditProducts(Inventory inventory) {
        List<String> creditSkus = getCreditSkus();
        List<BoutiqueProduct> products = new ArrayList();
        for (String creditsSku : creditSkus) {
            // Skus absent from the inventory are skipped, so the result can be shorter than the
            // sku list.
            BoutiqueProduct product = inventory.getProduct(creditsSku);
            if (product != null) {
                products.add(product);
            }
        }
        // The order comes from SkuDetailsComparator, not from the sku list.
        Collections.sort(products, new SkuDetailsComparator());
        return products;
    }

    public static BoutiqueProduct findProduct(String productId, List<BoutiqueProduct> products) {
        // An empty or null id, a null list, or no match all give null.
        if (!TextUtils.isEmpty(productId) && products != null) {
            for (BoutiqueProduct product : products) {
                if (productId.equalsIgnoreCase(product.getSku())) {
                    return product;
                }
            }
        }
        return null;
    }
}

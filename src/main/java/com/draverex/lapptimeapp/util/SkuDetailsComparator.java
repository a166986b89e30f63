package com.draverex.lapptimeapp.util;

import com.draverex.lapptimeapp.billing.BoutiqueProduct;

import java.util.Comparator;

/**
 * Orders the credit products by their amount of credits, smallest first. The amount follows the
 * last '_' of the sku, e.g. 30 for "credits_30".
 */
public class SkuDetailsComparator implements Comparator<BoutiqueProduct> {

    @Override
    public int compare(BoutiqueProduct lhs, BoutiqueProduct rhs) {
        // Negative, zero or positive as lhs has fewer, as many or more credits than rhs.
        return getCredits(lhs) - getCredits(rhs);
    }

    private static int getCredits(BoutiqueProduct product) {
        String sku = product.getSku();
        // A sku with no '_' is parsed whole, since lastIndexOf gives -1. A tail that is not a
        // number, e.g. "credits_x", throws NumberFormatException.
        return Integer.parseInt(sku.substring(sku.lastIndexOf('_') + 1));
    }
}

/*
 * Caches the billing product list and a product key envelope as Gson JSON in the "sku_prefs"
 * SharedPreferences file. Each setter writes with commit() and clears its key when given null.
 * Each getter parses the stored JSON and returns null when the key is missing, empty or cannot be
 * parsed. Every method is static and fetches the prefs through the application singleton on each
 * call.
 */
package com.draverex.lapptimeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.billing.BoutiqueProduct;
import com.draverex.lapptimeapp.model.ProductKeyEnvelope;
import com.draverex.lapptimeapp.util.SkuDetailsComparator;

import java.util.Collections;
import java.util.List;

public class BoutiqueRepository {
    private static BoutiqueRepository instance = new BoutiqueRepository();
    private static Gson gson = new Gson ( );

    private BoutiqueRepository ( ) {
    }

    private static SharedPreferences getPrefs ( ) {
        DraverexApp context = DraverexApp.getInstance ( );
        return context.getSharedPreferences ( "sku_prefs", Context.MODE_PRIVATE );
    }

    public static void setCreditsSkuDetails ( List<BoutiqueProduct> data ) {
        getPrefs ( ).edit ( ).putString ( "credits_sku_details_json", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static List<BoutiqueProduct> getCreditsSkuDetails ( ) {
        String json = getPrefs ( ).getString ( "credits_sku_details_json", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                // The TypeToken subclass keeps the List<BoutiqueProduct> generic type. A plain
                // List.class would lose it, and the elements would then come back as maps rather
                // than BoutiqueProduct.
                List<BoutiqueProduct> list = gson.fromJson ( json, new SkuListTypeToken ( ).getType ( ) );
                if ( list != null ) {
                    // The list is sorted with SkuDetailsComparator on every read, so callers get
                    // that order however it was saved.
                    Collections.sort ( list, new SkuDetailsComparator ( ) );
                }

                return list;
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setProductKeyEnvelope ( ProductKeyEnvelope data ) {
        getPrefs ( ).edit ( ).putString ( "product_keys_envelope", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static ProductKeyEnvelope getProductKeyEnvelope ( ) {
        String json = getPrefs ( ).getString ( "product_keys_envelope", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                return gson.fromJson ( json, ProductKeyEnvelope.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }
}

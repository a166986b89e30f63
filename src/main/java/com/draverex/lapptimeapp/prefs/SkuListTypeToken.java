/*
 * Captures the List<BoutiqueProduct> type so Gson can deserialise stored product lists.
 */
package com.draverex.lapptimeapp.prefs;

import com.google.gson.reflect.TypeToken;
import com.draverex.lapptimeapp.billing.BoutiqueProduct;

import java.util.List;

final class SkuListTypeToken extends TypeToken<List<BoutiqueProduct>> {
}

package com.draverex.lapptimeapp.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FontUtils {

    /**
     * Each font file is read from the assets once and then kept.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Loads "fonts/" + fontName from the assets. A font that can't be loaded gives null.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        // The look-up and the load both run under the lock, so two threads asking for the same
        // font load it only once.
        synchronized (cache) {
            Typeface typeface = cache.get(fontName);
            // A font that failed to load is not stored, so every later call tries the asset again
            // and logs again.
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                    cache.put(fontName, typeface);
                } catch (RuntimeException e) {
                    Timber.e("Could not load font " + fontName + ": " + e.getMessage());
                }
            }
            return typeface;
        }
    }
}

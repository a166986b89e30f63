/*
 * Stores the last seen app version in the "global_prefs" file. This is a different file from
 * "app_prefs", so UserSession.clear() leaves the version in place.
 */
package com.draverex.lapptimeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.draverex.lapptimeapp.app.DraverexApp;

public class GlobalPrefs {
    private static GlobalPrefs instance = new GlobalPrefs();
    private static Gson gson = new Gson();

    private GlobalPrefs() {
    }

    private static SharedPreferences getPrefs() {
        DraverexApp context = DraverexApp.getInstance();
        return context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE);
    }

    public static int getLastAppVersion() {
        // Returns 0 when no version has been stored yet.
        return getPrefs().getInt("last_app_version", 0);
    }

    public static void setLastAppVersion(int lastAppVersion) {
        // apply() writes to disk in the background, unlike the commit() calls elsewhere, but
        // getLastAppVersion sees the new value at once.
        getPrefs().edit().putInt("last_app_version", lastAppVersion).apply();
    }


}

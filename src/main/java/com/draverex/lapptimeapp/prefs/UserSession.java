/*
 * Persists session state as JSON strings in the "app_prefs" SharedPreferences file. The state
 * covers the user profile, the current and last draverex, the status, location, address, match
 * profile and open hours, plus a boolean token-sent flag. Each setter writes with commit(), so the
 * value is on disk before the call returns, and a null object clears its key. Each getter parses
 * with one shared Gson instance and returns null when the key is absent, empty or cannot be
 * parsed. clear() wipes this file only, not "sku_prefs" or "global_prefs".
 */
package com.draverex.lapptimeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.GeoAddress;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.model.UserProfile;

public class UserSession {

    private static UserSession instance = new UserSession();
    private static Gson gson = new Gson ( );

    private UserSession ( ) {
    }

    /**
     * The application singleton is looked up on every call, so DraverexApp.getInstance() must
     * already be set before any method here runs.
     */
    private static SharedPreferences getPrefs ( ) {
        DraverexApp context = DraverexApp.getInstance ( );
        return context.getSharedPreferences ( "app_prefs", Context.MODE_PRIVATE );
    }

    public static void setUserProfile ( UserProfile data ) {
        getPrefs ( ).edit ( ).putString ( "user_profile_json", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static UserProfile getUserProfile ( ) {
        String json = getPrefs ( ).getString ( "user_profile_json", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                // A parse failure lands in the catch below and is only logged. A corrupt value
                // therefore looks the same to callers as no profile.
                return gson.fromJson ( json, UserProfile.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setDraverex ( Draverex data ) {
        // "draverex" and "draverex_last" are separate keys, so setting one never changes the
        // other.
        getPrefs ( ).edit ( ).putString ( "draverex", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static Draverex getDraverex ( ) {
        String json = getPrefs ( ).getString ( "draverex", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                // Gson builds the object through Draverex's no-arg constructor and then sets the
                // fields found in the JSON. A saved draverex lacking expiresTs would therefore
                // read back as expiring one hour after the read.
                return gson.fromJson ( json, Draverex.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    /**
     * Kept under its own key, so it survives setDraverex(null) and is removed only by clear() or
     * by passing null here.
     */
    public static void setLastDraverex ( Draverex data ) {
        getPrefs ( ).edit ( ).putString ( "draverex_last", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static Draverex getLastDraverex ( ) {
        String json = getPrefs ( ).getString ( "draverex_last", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                return gson.fromJson ( json, Draverex.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setDraverexStatus ( DraverexStatus data ) {
        getPrefs ( ).edit ( ).putString ( "draverex_app_status", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static DraverexStatus getDraverexStatus ( ) {
        String json = getPrefs ( ).getString ( "draverex_app_status", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                // getInitialDraverexStatus accepts this result, null included, and turns a null
                // into OPEN.
                return gson.fromJson ( json, DraverexStatus.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setUserLocation ( GeoLocation data ) {
        getPrefs ( ).edit ( ).putString ( "user_location_json", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    /**
     * Stored separately from the address, so the two can disagree if only one of them was updated.
     */
    public static GeoLocation getUserLocation ( ) {
        String json = getPrefs ( ).getString ( "user_location_json", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                return gson.fromJson ( json, GeoLocation.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setUserAddress ( GeoAddress data ) {
        // GeoAddress is saved through Gson rather than its Parcelable form, so its field names
        // become the JSON keys.
        getPrefs ( ).edit ( ).putString ( "user_address_json", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static GeoAddress getUserAddress ( ) {
        String json = getPrefs ( ).getString ( "user_address_json", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                return gson.fromJson ( json, GeoAddress.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setGcmTokenSent ( boolean data ) {
        // Stored as a native boolean rather than JSON, and, like every other key in this file, it
        // is removed by clear().
        getPrefs ( ).edit ( ).putBoolean ( "gcm_token_sent_to_server", data ).commit ( );
    }

    public static void clear ( ) {
        // Removes every key in "app_prefs", including the profile, both draverex entries, the
        // status and the token flag.
        getPrefs ( ).edit ( ).clear ( ).commit ( );
    }

    public static void setMatchProfile ( UserProfile data ) {
        // The match profile uses the same UserProfile type as the user's own profile but is stored
        // under a separate key.
        getPrefs ( ).edit ( ).putString ( "match_profile_json", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static UserProfile getMatchProfile ( ) {
        String json = getPrefs ( ).getString ( "match_profile_json", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                return gson.fromJson ( json, UserProfile.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }

    public static void setOpenHours ( OpenHours data ) {
        // Draverex.initExpiresTs computes expiry from these hours. Storing new hours does not
        // change the expiresTs of a draverex that is already saved.
        getPrefs ( ).edit ( ).putString ( "draverex_open_hours_json", data != null ? gson.toJson ( data ) : null ).commit ( );
    }

    public static OpenHours getOpenHours ( ) {
        String json = getPrefs ( ).getString ( "draverex_open_hours_json", null );
        if ( !TextUtils.isEmpty ( json ) ) {
            try {
                return gson.fromJson ( json, OpenHours.class );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        return null;
    }


}

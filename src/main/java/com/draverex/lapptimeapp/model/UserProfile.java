package com.draverex.lapptimeapp.model;

import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;

import java.util.ArrayList;

/**
 * A user as the server sends it: the user's own profile (with the REST token) or a matched one.
 */
public class UserProfile {

    public String userId;
    public String token;
    public String firstname;
    public String gender;
    public int age;
    public String picture;
    public int credits;
    /**
     * "moderated" once the user has been moderated.
     */
    public String status;
    public String work;
    public String education;
    public String favoriteBook;
    public String brands;

    /**
     * Only sent for a matched profile.
     */
    public ArrayList<String> friends;
    public String temptedBy;
    public double lat;
    public double lng;

    public String getName() {
        return firstname;
    }

    /**
     * The chat address of the user; the account name is the user id.
     */
    public String getJid() {
        // e.g. userId "42" gives "42@" followed by xmppServiceName.
        return userId + "@" + AppConstants.xmppServiceName;
    }

    public boolean hasEnoughCredits(int amount) {
        // An exact match is enough: 5 credits pass for an amount of 5.
        return credits >= amount;
    }

    /**
     * Stores the profile with the new status through the app.
     */
    public static void setStatus(UserProfile profile, String status, DraverexApp app) {
        // A null profile is ignored, and nothing is stored.
        if (profile != null) {
            profile.status = status;
            app.setUserProfile(profile);
        }
    }
}

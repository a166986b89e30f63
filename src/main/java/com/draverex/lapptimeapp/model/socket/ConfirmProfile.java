/*
 * Plain holder pairing a confirmProfile flag with a user id; the no-argument constructor leaves
 * them false and null.
 */
package com.draverex.lapptimeapp.model.socket;

public class ConfirmProfile {
    public boolean confirmProfile;
    public String userId;

    public ConfirmProfile() {
    }

    public ConfirmProfile(boolean confirmProfile, String userId) {
        this.confirmProfile = confirmProfile;
        this.userId = userId;
    }
}

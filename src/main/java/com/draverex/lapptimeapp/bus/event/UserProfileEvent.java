package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.model.UserProfile;

/**
 * The profile of the matched user.
 */
public class UserProfileEvent {

    public UserProfile profile;

    /**
     * The profile is kept as given, with no check for null.
     */
    public UserProfileEvent(UserProfile profile) {
        this.profile = profile;
    }
}

package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.model.GeoLocation;

/**
 * A new location of the user.
 */
public class GeoLocationEvent {

    /**
     * Stored as given, without a null check.
     */
    public GeoLocation location;

    public GeoLocationEvent(GeoLocation location) {
        this.location = location;
    }
}

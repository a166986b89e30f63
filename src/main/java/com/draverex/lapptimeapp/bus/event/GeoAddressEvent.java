package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.model.GeoAddress;

/**
 * The address found for the user's location.
 */
public class GeoAddressEvent {

    /**
     * Stored as given, without a null check.
     */
    public GeoAddress address;

    public GeoAddressEvent(GeoAddress address) {
        this.address = address;
    }
}

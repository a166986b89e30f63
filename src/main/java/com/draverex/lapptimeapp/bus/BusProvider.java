package com.draverex.lapptimeapp.bus;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the app. It only accepts calls on the main thread.
 */
public final class BusProvider {

    /**
     * The default Bus enforces the main thread: registering or posting from another thread throws
     * IllegalStateException.
     */
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    public static Bus getBus() {
        return getInstance();
    }
}

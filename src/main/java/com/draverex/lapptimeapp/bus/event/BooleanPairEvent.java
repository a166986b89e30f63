package com.draverex.lapptimeapp.bus.event;

/**
 * A connectivity change: connected tells whether a connection exists, networkChanged whether
 * the network type changed.
 */
public class BooleanPairEvent {

    public boolean connected;
    /**
     * Independent of connected. The constructor accepts any combination of the two.
     */
    public boolean networkChanged;

    public BooleanPairEvent(boolean connected, boolean networkChanged) {
        this.connected = connected;
        this.networkChanged = networkChanged;
    }
}

package com.draverex.lapptimeapp.bus.event;

/**
 * The user's decision on a proposed match.
 */
public class BooleanEvent {

    /**
     * A public, mutable field that subscribers read directly.
     */
    public boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}

package com.draverex.lapptimeapp.bus.event;

/**
 * A connectivity change: firstFlag tells whether a connection exists, secondFlag whether the
 * network type changed.
 */
public class BooleanPairEvent {

    public boolean firstFlag;
    public boolean secondFlag;

    public BooleanPairEvent(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}

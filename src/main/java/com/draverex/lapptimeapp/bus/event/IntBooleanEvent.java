package com.draverex.lapptimeapp.bus.event;

/**
 * The match decision countdown: count is the seconds elapsed, flag is set once it has run out.
 */
public class IntBooleanEvent {

    /**
     * Seconds elapsed, counting up. It is not the time remaining.
     */
    public int count;
    public boolean flag;

    public IntBooleanEvent(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }
}

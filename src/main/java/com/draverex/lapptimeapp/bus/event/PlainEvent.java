package com.draverex.lapptimeapp.bus.event;

/**
 * The device time or time zone changed.
 */
public class PlainEvent {
}

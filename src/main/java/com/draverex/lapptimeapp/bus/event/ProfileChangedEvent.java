package com.draverex.lapptimeapp.bus.event;

/**
 * The user's own profile was set; listeners read it from the app.
 */
public class ProfileChangedEvent {
}

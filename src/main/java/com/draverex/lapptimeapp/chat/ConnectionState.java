/*
 * Connection states that ChatConnection keeps in a static field and publishes on the bus.
 */
package com.draverex.lapptimeapp.chat;

public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    RECONNECTING,
    DISCONNECTED,
}

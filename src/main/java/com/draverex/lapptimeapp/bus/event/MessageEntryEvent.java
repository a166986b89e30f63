/*
 * Carries one MessageEntry on the bus in a single public field.
 */
package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.model.MessageEntry;

/**
 * A chat message to send.
 */
public class MessageEntryEvent {

    public MessageEntry entry;

    public MessageEntryEvent(MessageEntry entry) {
        this.entry = entry;
    }
}

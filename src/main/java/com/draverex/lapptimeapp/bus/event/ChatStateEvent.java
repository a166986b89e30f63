package com.draverex.lapptimeapp.bus.event;

import org.jivesoftware.smackx.chatstates.ChatState;

/**
 * A chat state to send; text holds the address of the recipient.
 */
public class ChatStateEvent {

    public ChatState chatState;
    public String text;

    public ChatStateEvent(ChatState chatState, String text) {
        this.chatState = chatState;
        this.text = text;
    }
}

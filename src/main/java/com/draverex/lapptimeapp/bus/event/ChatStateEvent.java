package com.draverex.lapptimeapp.bus.event;

import org.jivesoftware.smackx.chatstates.ChatState;

/**
 * A chat state to send to the recipient's address.
 */
public class ChatStateEvent {

    public ChatState chatState;
    /**
     * A chat address, whose domain is AppConstants.xmppServiceName.
     */
    public String to;

    public ChatStateEvent(ChatState chatState, String to) {
        this.chatState = chatState;
        this.to = to;
    }
}

package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.model.SocketOutgoing;

/**
 * A message for the match socket.
 */
public class SocketOutgoingEvent {

    /**
     * Set by the poster after construction, since the class has no constructor.
     */
    public SocketOutgoing outgoing;
}

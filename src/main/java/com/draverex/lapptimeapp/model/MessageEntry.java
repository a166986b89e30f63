/*
 * Holds one chat message: sender, recipient, body, timestamp and whether the current user sent it.
 * Its three constructors take the body in three forms: as a raw string parsed through
 * MessageBodyContainer.create, as a ready container, or as a bare body whose tag is derived from
 * its class.
 */
package com.draverex.lapptimeapp.model;

public class MessageEntry implements IDisplayableItem {

    public String               from;
    public String               to;
    public MessageBodyContainer messageBodyContainer;
    public long                 timestamp;
    public boolean              isSelf;

    public MessageEntry(String from, String to, String messageBody, long timestamp, boolean isSelf) {
        this.from = from;
        this.to = to;
        this.messageBodyContainer = MessageBodyContainer.create(messageBody);
        this.timestamp = timestamp;
        this.isSelf = isSelf;
    }

    public MessageEntry(String from, String to, MessageBodyContainer messageBodyContainer, long timestamp, boolean isSelf) {
        this.from = from;
        this.to = to;
        this.messageBodyContainer = messageBodyContainer;
        this.timestamp = timestamp;
        this.isSelf = isSelf;
    }

    public MessageEntry(String from, String to, IMessageBody messageBody, long timestamp, boolean isSelf) {
        this.from = from;
        this.to = to;
        this.timestamp = timestamp;
        this.isSelf = isSelf;
        this.messageBodyContainer = new MessageBodyContainer(messageBody);
    }

    public MessageBodyContainer.MessageBodyType getMessageBodyType() {
        // Falls back to MESSAGE when the container or its tag is null, which the second
        // constructor allows, so callers always get a tag.
        return (messageBodyContainer != null && messageBodyContainer.type != null) ? messageBodyContainer.type : MessageBodyContainer.MessageBodyType.MESSAGE;
    }
}

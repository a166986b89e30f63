/*
 * Holds the body of a plain-text chat message as its raw string.
 */
package com.draverex.lapptimeapp.model;

public class MessageText implements IMessageBody {

    public String text;

    public MessageText(String text) {
        this.text = text;
    }
}

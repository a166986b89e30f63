/*
 * Response holding a URL and a success flag for a chat attachment.
 */
package com.draverex.lapptimeapp.model;

public class ChatAttachResponse {
    public String url;
    public boolean success;
}

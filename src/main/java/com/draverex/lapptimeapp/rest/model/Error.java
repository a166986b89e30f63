/*
 * Plain data holder for one API error: a code, a message text and an on value.
 */
package com.draverex.lapptimeapp.rest.model;

public class Error {
    public int code;
    public String msg;
    public String on;
}

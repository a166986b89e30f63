/*
 * Generic response envelope holding a typed data payload, optional paging, error strings and
 * warnings, with constants for some error texts.
 */
package com.draverex.lapptimeapp.rest.model;

import java.util.ArrayList;

public class WsResponse<T> {
    public static final String ERROR_UNAUTHORIZED = "Unauthorized";
    public static final String ERROR_DRAVEREX_NOT_FOUND = "Failed to find draverex!";
    public static final String ERROR_SERVICE_CLOSED = "Service closed";

    public T data;
    public Page page;
    public ArrayList<String> errors;
    public ArrayList<Warning> warnings;
}

/*
 * Plain data holder for an API warning: an integer code and a message text, plus three named code
 * constants numbered 1 to 3.
 */
package com.draverex.lapptimeapp.rest.model;

public class Warning {
    public static final int WRN_API_DOWNTIME_SCHEDULED = 1;
    public static final int WRN_ENDPOINT_WILL_BE_REMOVED = 2;
    public static final int WRN_OTHER = 3;

    public int code;
    public String msg;
}

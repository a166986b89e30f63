package com.draverex.lapptimeapp.app;

import android.util.Base64;

/**
 * Where the servers are. The system property "lapptime.host" points every server at one host;
 * without it the default names are used.
 */
public class AppConstants {

    public static final String BASIC_USER = "lapptime-android";
    public static final String BASIC_PASSWORD = "lapptime-android-2015";

    private static final String HOST = System.getProperty("lapptime.host");

    /**
     * Without the property every URL uses the default names; with it, the API is on port 8443 and
     * the socket on port 9000 of that one host.
     */
    public static final String apiBaseUrl = HOST != null ? "https://" + HOST + ":8443/api" : "https://api-host.example/api";
    public static final String socketUrl = HOST != null ? "wss://" + HOST + ":9000/socket" : "wss://socket-server.example:9000/socket";
    /**
     * The XMPP server is reached on its default port 5222; the service name is the domain of the
     * chat addresses.
     */
    public static final String xmppHost = HOST != null ? HOST : "api-host.example";
    /**
     * Has the same value as xmppHost in both cases, so chat addresses end in the host name
     * whenever the property is set.
     */
    public static final String xmppServiceName = HOST != null ? HOST : "api-host.example";

    /**
     * Format strings with one %s, filled with the Base64 encoded request parameters.
     */
    public static final String staticMapUrl = apiBaseUrl + "/request/staticMap/%s";
    public static final String placePhotoUrl = apiBaseUrl + "/request/placePhoto/%s";

    /**
     * The value of the "Authorization" header: one fixed credential of the app, not of the user.
     */
    public static String getDefaultBasicAuth() {
        // NO_WRAP keeps the encoded text on one line, since a line break inside a header value
        // would break the header.
        return "Basic " + Base64.encodeToString((BASIC_USER + ":" + BASIC_PASSWORD).getBytes(), Base64.NO_WRAP);
    }
}

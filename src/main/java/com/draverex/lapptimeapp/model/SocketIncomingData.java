/*
 * Holds the payload of an incoming socket message: the matched profile, a match count, an expiry
 * value and two status strings. The constants name the string values for those statuses, with
 * DRAVEREX_STATUS_ values for draverexStatus and MATCH_STATUS_ values covering the stages of a
 * match for matchStatus.
 */
package com.draverex.lapptimeapp.model;

public class SocketIncomingData {

    public static final String DRAVEREX_STATUS_ACTIVE        = "active";
    public static final String DRAVEREX_STATUS_MODERATED     = "moderated";

    public static final String MATCH_STATUS_FREE             = "free";
    public static final String MATCH_STATUS_AWAITING_DECISION= "awaiting_decision";
    public static final String MATCH_STATUS_ACCEPTED         = "accepted";
    public static final String MATCH_STATUS_READY            = "ready";
    public static final String MATCH_STATUS_LIMITED          = "limited";
    public static final String MATCH_STATUS_CONFIRM_READY    = "confirm_ready";
    public static final String MATCH_STATUS_CHAT_OPEN        = "chat_open";

    public UserProfile matchedProfile;
    public int         nrMatches;
    public long        expires;
    public String      draverexStatus;
    public String      matchStatus;
}

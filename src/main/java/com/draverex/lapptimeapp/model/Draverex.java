package com.draverex.lapptimeapp.model;

import com.google.gson.annotations.SerializedName;
import com.draverex.lapptimeapp.util.OpenHoursUtil;

import java.util.ArrayList;
import java.util.Date;

public class Draverex {

    public long draverexId;

    public String startingDeviceId;
    public String cratedAt;
    public long cratingUserId;

    public double lat;
    public double lng;
    public String partyType;
    public ArrayList<String> friends = new ArrayList<>();
    public int minAge;
    public int range;

    public String imgId;

    public String lookingFor;
    public String temptedBy;

    public int matchedProfiles;

    // Defaults to one hour from now
    public long expiresTs = System.currentTimeMillis() + 3600000L;

    public boolean isGroup;

    @SerializedName ( "isUpgraded" )
    public boolean isUpgraded;

    public long expires;
    public String updatedAt;
    public boolean isBoostUsed;

    public long secondsRemaining;


    public long pausedTs;

    /**
     * Replaces the one-hour default with the time left until closing, measured from now by
     * OpenHoursUtil.
     */
    public void initExpiresTs(OpenHours openHours) {
        Date now = new Date();
        long millisRemaining = OpenHoursUtil.getMillisUntilClosing(now, openHours);
        expiresTs = System.currentTimeMillis() + millisRemaining;
    }

    /**
     * Only the local expiresTs and the device clock decide expiry; expires and secondsRemaining
     * play no part. Because the check is a strict >, the draverex still counts as active at
     * exactly expiresTs.
     */
    public boolean isExpired() {
        //Ignore what server sends us
        return System.currentTimeMillis() > expiresTs;
    }

}

package com.draverex.lapptimeapp.model;

import java.util.ArrayList;

/**
 * Envelope of a response that has nearby places results in it
 */
public class NearbyPlacesEnvelope {

    public ArrayList<NearbyPlace> results;
    /**
     * Token for requesting the next page of results, when the response has one.
     */
    public String                 nextPageToken;
    public String                 status;

}

package com.draverex.lapptimeapp.model;

/**
 * Envelope of a response that has only one NearbyPlace object in it
 */
public class NearbyPlaceEnvelope {

    /**
     * The single place result, with the service status string next to it.
     */
    public NearbyPlace result;
    public String      status;

}

/*
 * Geocoding response wrapper holding a status string and a list of results.
 */
package com.draverex.lapptimeapp.model;

import java.util.ArrayList;

public class GoogleGeocodeAddressEnvelope {

    public String status;
    public ArrayList<GoogleGeocodeAddress> results;


}

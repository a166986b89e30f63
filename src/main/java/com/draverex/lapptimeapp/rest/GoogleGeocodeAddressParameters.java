/*
 * Collects the query parameters for a reverse geocoding request: the coordinates as one lat,lng
 * pair, the requested language, and a fixed location_type of APPROXIMATE.
 */
package com.draverex.lapptimeapp.rest;

import java.util.HashMap;
import java.util.Map;

public class GoogleGeocodeAddressParameters {

    public static final String PARAM_LATLNG = "latlng";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_LOCATION_TYPE = "location_type";

    private Map<String, String> mParameters = new HashMap<>();

    public GoogleGeocodeAddressParameters(double lat, double lng, String language) {
        // Doubles print through Double.toString, so 52.5 and 13.4 give 52.5,13.4.
        putParameter(PARAM_LATLNG, lat + "," + lng);
        putParameter(PARAM_LANGUAGE, language);
        putParameter(PARAM_LOCATION_TYPE, "APPROXIMATE");
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }

    public void putParameter(String name, String value) {
        mParameters.put(name, value);
    }

}

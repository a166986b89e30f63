/*
 * Holds the place id and language as query parameters for a place details request; getParameters
 * returns the live map, so later putParameter calls show through it.
 */
package com.draverex.lapptimeapp.rest;

import java.util.HashMap;
import java.util.Map;

public class PlaceDetailParameters {

    public static final String PARAM_PLACE_ID = "placeid";
    public static final String PARAM_LANGUAGE = "language";

    private Map<String, String> mParameters = new HashMap<>();

    public PlaceDetailParameters(String placeId, String language) {
        putParameter(PARAM_PLACE_ID, placeId);
        putParameter(PARAM_LANGUAGE, language);
    }

    public void putParameter(String name, String value) {
        mParameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }

}

/*
 * Builds a mutable map of nearby-search query parameters. The constructor adds only the location,
 * and callers add ranking, key, page token, language or type under the listed names. putParameter
 * overwrites an existing key.
 */
package com.draverex.lapptimeapp.rest;

import java.util.HashMap;
import java.util.Map;

public class NearbyParameters {

    public static final String PARAM_LOCATION = "location";
    public static final String PARAM_RANKBY = "rankby";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_NEXT_PAGE_TOKEN = "pagetoken";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_TYPE = "type";

    public static final String VALUE_RANKBY_DISTANCE = "distance";
    public static final String VALUE_TYPE_ALL = "types=bar|cafe|restaurant|subway_station";

    /**
     * HashMap keeps no order, so a query string built from it may list entries in any order.
     */
    private Map<String, String> mParameters = new HashMap<>();

    public NearbyParameters(double lat, double lng) {
        putParameter(PARAM_LOCATION, lat + "," + lng);
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }

    public void putParameter(String name, String value) {
        mParameters.put(name, value);
    }

}

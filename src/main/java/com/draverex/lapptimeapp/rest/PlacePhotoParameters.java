/*
 * Holds the maximum width and photo reference as query parameters for a place photo request. The
 * width is turned into decimal text, so 400 becomes "400", and putParameter replaces any value
 * stored under the same name.
 */
package com.draverex.lapptimeapp.rest;

import java.util.HashMap;
import java.util.Map;

public class PlacePhotoParameters {

    public static final String PARAM_MAX_WIDTH = "maxwidth";
    public static final String PARAM_PHOTO_REF = "photoreference";

    private Map<String, String> mParameters = new HashMap<>();

    public PlacePhotoParameters(int maxwidth, String photoReference) {
        putParameter(PARAM_MAX_WIDTH, "" + maxwidth);
        putParameter(PARAM_PHOTO_REF, photoReference);
    }

    public void putParameter(String name, String value) {
        mParameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }


}

package com.draverex.lapptimeapp.model;

/**
 * Server wrapper holding a draverex, an exists flag and a matched-profile count.
 */
public class DraverexEvelope {

    public Draverex draverex;
    public boolean exists;

    public int matchedProfiles;


}

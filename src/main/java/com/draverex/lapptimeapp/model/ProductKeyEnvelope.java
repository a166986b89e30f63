/*
 * Holds a list of credit strings and the time they were last updated.
 */
package com.draverex.lapptimeapp.model;

import java.util.ArrayList;

public class ProductKeyEnvelope {

    public ArrayList<String>          credits;
    public long                       lastUpdated;

}

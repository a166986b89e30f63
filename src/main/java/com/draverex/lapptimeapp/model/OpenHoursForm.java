/*
 * Carries a city and a country code, and sends the code under the JSON key country.
 */
package com.draverex.lapptimeapp.model;

import com.google.gson.annotations.SerializedName;

public class OpenHoursForm {

    public String city;

    @SerializedName("country")
    public String countryCode;
}

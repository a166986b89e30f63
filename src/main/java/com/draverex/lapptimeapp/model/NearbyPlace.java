package com.draverex.lapptimeapp.model;

import android.text.Html;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A place as the places search and the place details return it.
 */
public class NearbyPlace implements IDisplayableItem {

    public String id;
    public String placeId;
    public String name;
    public String vicinity;
    public Geometry geometry;
    /**
     * Null when the place has no rating.
     */
    public Double rating;
    /**
     * Boxed, so it is null when the response carries no count.
     */
    public Integer userRatingsTotal;
    public OpeningHours openingHours;
    public String website;
    public String internationalPhoneNumber;
    public ArrayList<Photo> photos;

    /**
     * The name with any HTML entities it carries turned into plain text.
     */
    public String getNameFormatted() {
        // Html.fromHtml also strips tags, e.g. "Caf&eacute;" becomes "Café".
        return name != null ? Html.fromHtml(name).toString() : null;
    }

    public LatLng getLatLng() {
        // Throws NullPointerException when the response has no geometry or no location.
        return new LatLng(geometry.location.lat, geometry.location.lng);
    }

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }

    public static class OpeningHours {
        /**
         * One line per day of the week, e.g. "Monday: 9:00 AM – 5:00 PM".
         */
        public List<String> weekdayText;
    }

    public static class Photo {
        public String photoReference;
    }
}

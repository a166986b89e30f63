/*
 * Stand-in for the Google APIs that the app's backend passes on (/request/geocode, /mapsJson,
 * /placeDetails): answers in Google's shape from the small data file beside it (data.json), which
 * also holds the cities' open hours and the credit products that the backend sells.
 */
package com.draverex.lapptimeapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Places {

    /**
     * A city is found for a position within this distance of it.
     */
    static final double CITY_RADIUS_KM = 50;
    static final int PAGE_SIZE = 20;

    static final class City {
        String name;
        String countryCode;
        String countryName;
        String placeId;
        double lat;
        double lng;
        String start;
        String stop;
        String timezone;
    }

    final List<City> cities = new ArrayList<>();
    final List<JsonObject> places = new ArrayList<>();
    final List<String> products = new ArrayList<>();

    static Places load() {
        Places data = new Places();
        try (Reader in = new InputStreamReader(Places.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(in).getAsJsonObject();
            data.cities.addAll(Arrays.asList(Backend.gson.fromJson(json.get("cities"), City[].class)));
            for (JsonElement place : json.getAsJsonArray("places")) {
                data.places.add(place.getAsJsonObject());
            }
            data.products.addAll(Arrays.asList(Backend.gson.fromJson(json.get("products"), String[].class)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    City city(String name, String countryCode) {
        for (City c : cities) {
            if (c.name.equalsIgnoreCase(name != null ? name.trim() : "") && c.countryCode.equalsIgnoreCase(countryCode != null ? countryCode.trim() : "")) {
                return c;
            }
        }
        return null;
    }

    /**
     * Reverse geocoding ("latlng=lat,lng"): the nearest city within CITY_RADIUS_KM, as a locality
     * and its country.
     */
    JsonObject geocode(Map<String, String> params) {
        double[] at = position(params.get("latlng"));
        City nearest = null;
        for (City c : cities) {
            // Only cities listed in data.json within CITY_RADIUS_KM are ever found, so any other
            // position gets ZERO_RESULTS, unlike Google's reverse geocoding, which answers for
            // almost any point.
            if (distanceKm(at[0], at[1], c.lat, c.lng) <= CITY_RADIUS_KM
                    && (nearest == null || distanceKm(at[0], at[1], c.lat, c.lng) < distanceKm(at[0], at[1], nearest.lat, nearest.lng))) {
                nearest = c;
            }
        }
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (nearest != null) {
            JsonArray components = new JsonArray();
            components.add(component(nearest.name, nearest.name, "locality"));
            components.add(component(nearest.countryName, nearest.countryCode, "country"));
            JsonObject result = new JsonObject();
            result.add("address_components", components);
            result.addProperty("formatted_address", nearest.name + ", " + nearest.countryName);
            result.addProperty("place_id", nearest.placeId);
            results.add(result);
        }
        answer.addProperty("status", nearest != null ? "OK" : "ZERO_RESULTS");
        answer.add("results", results);
        return answer;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        component.add("types", types);
        return component;
    }

    /**
     * Place search ("location", "type" = "types=a|b|..", "pagetoken"): the places of those types
     * within CITY_RADIUS_KM, nearest first, PAGE_SIZE a page; the next page's token is its offset.
     */
    JsonObject nearby(Map<String, String> params) {
        final double[] at = position(params.get("location"));
        String type = params.containsKey("type") ? params.get("type").replaceFirst("^types=", "") : "";
        List<String> types = type.isEmpty() ? null : Arrays.asList(type.split("\\|"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            double[] p = placePosition(place);
            // The request's own radius is ignored and CITY_RADIUS_KM is always used, unlike
            // Google's Nearby Search, which limits results to the radius it is given.
            if (distanceKm(at[0], at[1], p[0], p[1]) <= CITY_RADIUS_KM && (types == null || hasType(place, types))) {
                found.add(place);
            }
        }
        // Results are always nearest first, unlike Google, which ranks by prominence unless asked
        // to rank by distance.
        found.sort(Comparator.comparingDouble(place -> distanceKm(at[0], at[1], placePosition(place)[0], placePosition(place)[1])));
        String token = params.get("pagetoken");
        // The page token is just the Base64 of the next offset and works at once, unlike Google's
        // opaque token, which only becomes valid a short time after it is issued.
        int offset = token == null || token.isEmpty() ? 0 : Integer.parseInt(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        for (JsonObject place : found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE_SIZE, found.size()))) {
            results.add(place);
        }
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        answer.add("results", results);
        if (offset + PAGE_SIZE < found.size()) {
            answer.addProperty("next_page_token", Base64.getEncoder().encodeToString(String.valueOf(offset + PAGE_SIZE).getBytes(StandardCharsets.UTF_8)));
        }
        return answer;
    }

    private static boolean hasType(JsonObject place, List<String> types) {
        for (JsonElement t : place.getAsJsonArray("types")) {
            if (types.contains(t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Place details ("placeid"): the place, or NOT_FOUND without a result.
     */
    JsonObject details(Map<String, String> params) {
        JsonObject answer = new JsonObject();
        for (JsonObject place : places) {
            if (place.get("place_id").getAsString().equals(params.get("placeid"))) {
                answer.addProperty("status", "OK");
                answer.add("result", place);
                return answer;
            }
        }
        answer.addProperty("status", "NOT_FOUND");
        return answer;
    }

    boolean hasPhoto(String reference) {
        for (JsonObject place : places) {
            if (place.has("photos")) {
                for (JsonElement photo : place.getAsJsonArray("photos")) {
                    if (photo.getAsJsonObject().get("photo_reference").getAsString().equals(reference)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static double[] placePosition(JsonObject place) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        return new double[]{location.get("lat").getAsDouble(), location.get("lng").getAsDouble()};
    }

    /**
     * "lat,lng" as the app writes doubles.
     */
    static double[] position(String latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("No position");
        }
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}

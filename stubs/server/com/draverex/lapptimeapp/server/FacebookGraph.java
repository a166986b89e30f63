/*
 * Stand-in for Facebook's Graph API (graph.facebook.com), which can't be reached here: the request
 * that util/FacebookRegistrationTask makes through the Facebook SDK, GraphRequest.newMeRequest,
 * i.e. GET /v2.5/me?fields=...&access_token=T. Facebook knows the person by the access token that
 * its login screen gave the app; here a test signs a person in (StandIns.facebookLogin) and puts
 * the token it gets in the AccessToken of the LoginResult that it hands the app. "me" answers the
 * fields asked for that the person has; an unknown token gets Facebook's OAuth error. Served on
 * the REST stand-in's HTTPS server (RestServer), which the SDK reaches as "graph." +
 * StandIns.FACEBOOK_DOMAIN (FacebookSdk.setFacebookDomain, and the hosts file of the test JVM).
 */
package com.draverex.lapptimeapp.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class FacebookGraph {

    private final Map<String, JsonObject> people = new ConcurrentHashMap<>();

    /**
     * The person (Graph fields: "id", "name", "first_name", "birthday" as MM/DD/YYYY, "work", ...)
     * is signed in: the new access token that the Graph API knows them by.
     */
    String login(String person) {
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        people.put(token, new JsonParser().parse(person).getAsJsonObject());
        return token;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = RestServer.query(exchange.getRequestURI().getRawQuery());
            JsonObject person = people.get(params.getOrDefault("access_token", ""));
            // Any method is accepted, and every other path gets error 100, where the Graph API
            // serves many paths and versions.
            if (!exchange.getRequestURI().getPath().equals("/v2.5/me")) {
                RestServer.json(exchange, 400, error("Unsupported request", 100));
            } else if (person == null) {
                RestServer.json(exchange, 400, error("Invalid OAuth access token.", 190));
            } else {
                JsonObject me = new JsonObject();
                me.add("id", person.get("id"));
                // "books{name},work": the top-level names; a field the person hasn't is left out
                for (String field : params.getOrDefault("fields", "").replaceAll("\\{[^}]*\\}", "").split(",")) {
                    if (person.has(field)) {
                        me.add(field, person.get(field));
                    }
                }
                RestServer.json(exchange, 200, me);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }
}

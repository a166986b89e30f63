/*
 * Stand-in for the app's backend: its state and rules, in memory, as the app's code expects them
 * (rest/ApiService and its handlers, service/SocketService). Users found by their social network
 * and id, with one REST token each (also their chat password); profiles; lapps ("draverex") with
 * the open hours of their city and their expiry; credits, moved only by paid orders, boost and
 * upgrade; the pairing of two users' running lapps through the match statuses of the websocket;
 * end of chat; feedback; orders, unpaid until a test marks one paid. RestServer and MatchSocket
 * call it, and every answer is computed from what was sent and what is held here. One lock: the
 * entry points are synchronized.
 */
package com.draverex.lapptimeapp.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Backend {

    static final int BOOST_COST = 10;
    static final int UPGRADE_COST = 5;
    /**
     * Profiles shown to a lapp that isn't upgraded before it gets "limited".
     */
    static final int LIMIT = 3;
    /**
     * The create form's distance picker starts at 5 km, so a lapp sent without a range gets that
     * one.
     */
    static final int DEFAULT_RANGE_KM = 5;
    /**
     * The timings fit the app's fixed timers (SocketService, SyncProfileFragment): a searching user
     * has pinged within PING_WINDOW; both confirm within CONFIRM_WINDOW; the decision is due by
     * DECISION_WINDOW after both confirmed (the app's 61 s countdown, some skew, and under its 10 s
     * watchdog); after a failed pair both are "free" for FREE_TIME.
     */
    static final long PING_WINDOW = 10000;
    static final long CONFIRM_WINDOW = 10000;
    static final long DECISION_WINDOW = 67000;
    static final long FREE_TIME = 6000;

    static final String CONFIRMING = "confirming", DECIDING = "deciding", CHAT = "chat", ENDED = "ended";

    /**
     * The wire's field names (user_id, matched_profiles); Places reads its data file with it too.
     */
    static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    final Places places;
    private final ChatServer chat;
    private final SecureRandom random = new SecureRandom();
    private final long startedAt = System.currentTimeMillis();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Pair> pairs = new ArrayList<>();
    private final Set<String> excluded = new HashSet<>();
    private final Map<String, Media> media = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Map<String, Hours> hours = new HashMap<>();
    private long nextUserId = 1001;
    private long nextLappId = 1;
    private long nextMediaId = 1;
    private int appVersion = 1;

    Backend(Places places, ChatServer chat) {
        this.places = places;
        this.chat = chat;
    }

    /**
     * A failure as the app expects it: a non-2xx status with the message as the first error, and
     * optional data.
     */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonElement data;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, JsonElement data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /**
     * A user; the fields that aren't transient go on the wire as the app's UserProfile.
     */
    static final class User {
        String userId;
        String token;
        String firstname;
        String lastname;
        String fullName;
        String email;
        String gender;
        Integer age;
        String picture;
        int credits;
        String status = "active";
        String work;
        String education;
        String favoriteBook;
        String brands;
        String city;
        String country;
        String language;

        transient String type;
        transient String socialNetworkId;
        transient String deviceId;
        transient double lat, lng;
        transient Lapp lapp;
        transient String pendingImage;
        transient Pair pair;
        transient User lastPartner;
        transient List<Pair> chats = new ArrayList<>();
        transient long lastPing;
        transient long freeUntil;
    }

    /**
     * A lapp; the fields that aren't transient go on the wire as the app's Draverex.
     */
    static final class Lapp {
        long draverexId;
        long cratingUserId;
        String cratedAt;
        String updatedAt;
        String startingDeviceId;
        double lat;
        double lng;
        String partyType;
        List<String> friends = new ArrayList<>();
        int minAge;
        int range;
        String imgId;
        String lookingFor;
        String temptedBy;
        int matchedProfiles;
        boolean isGroup;
        @SerializedName("isUpgraded")
        boolean isUpgraded;
        boolean isBoostUsed;
        long expires;
        long secondsRemaining;
        long pausedTs;

        transient boolean paused;
        transient boolean closed;
        transient int proposals;
    }

    static final class Pair {
        final User a, b;
        String phase = CONFIRMING;
        long since;
        final Set<User> confirmed = new HashSet<>();
        final Set<User> accepted = new HashSet<>();

        Pair(User a, User b, long now) {
            this.a = a;
            this.b = b;
            since = now;
        }

        User other(User u) {
            return u == a ? b : a;
        }
    }

    static final class Media {
        final byte[] bytes;
        final String type;

        Media(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static final class Order {
        String orderId;
        String userId;
        String productId;
        boolean paid;
        boolean credited;
    }

    static final class Feedback {
        String userId;
        String aboutUserId;
        float rating;
        boolean noShow;
        String comment;
        boolean inappropriate;
        String createdAt;
    }

    /**
     * The app's OpenHours: "H:MM" times, and a time zone id (empty: the device's own time).
     */
    static final class Hours {
        String start;
        String stop;
        String timezone;

        Hours(String start, String stop, String timezone) {
            this.start = start;
            this.stop = stop;
            this.timezone = timezone;
        }
    }

    long now() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- users

    synchronized User user(String token) {
        User u = token != null ? tokens.get(token) : null;
        if (u == null) {
            throw new ApiError(401, "Unauthorized");
        }
        return u;
    }

    private User social(String type, String socialNetworkId) {
        for (User u : users.values()) {
            if (u.socialNetworkId != null && u.socialNetworkId.equals(socialNetworkId) && u.type.equals(type)) {
                return u;
            }
        }
        return null;
    }

    /**
     * "active" or "moderated" for a known user, "new" otherwise.
     */
    synchronized JsonObject userStatus(String socialNetworkId, String type) {
        User u = social(type, socialNetworkId);
        JsonObject data = new JsonObject();
        data.addProperty("status", u != null ? u.status : "new");
        return data;
    }

    /**
     * Social tokens can't be checked here: the user is found by network and id, and any token is
     * taken. Each login issues a new token.
     */
    synchronized JsonObject login(JsonObject form) {
        User u = social(text(form, "type", ""), text(form, "social_network_id", null));
        if (u == null) {
            throw new ApiError(404, "User not found");
        }
        u.deviceId = text(form, "device_id", u.deviceId);
        issueToken(u);
        return profile(u);
    }

    /**
     * Creates the user of this network and id, or updates the one there is, and logs it in.
     */
    synchronized JsonObject create(JsonObject form) {
        String socialNetworkId = text(form, "social_network_id", null);
        if (socialNetworkId == null) {
            throw new ApiError(400, "Missing social_network_id");
        }
        String type = text(form, "type", "");
        User u = social(type, socialNetworkId);
        if (u == null) {
            u = new User();
            u.userId = String.valueOf(nextUserId++);
            u.type = type;
            u.socialNetworkId = socialNetworkId;
            users.put(u.userId, u);
        }
        merge(u, form);
        issueToken(u);
        return profile(u);
    }

    /**
     * Takes the fields that the form carries and leaves the others.
     */
    synchronized JsonObject update(User u, JsonObject form) {
        merge(u, form);
        return profile(u);
    }

    private void merge(User u, JsonObject f) {
        u.fullName = text(f, "full_name", u.fullName);
        u.lastname = text(f, "last_name", u.lastname);
        String first = text(f, "first_name", null);
        if (first == null && u.firstname == null && u.fullName != null) {
            first = u.fullName.trim().split("\\s+")[0];
        }
        u.firstname = first != null ? first : u.firstname;
        u.email = text(f, "email", u.email);
        u.gender = text(f, "gender", u.gender);
        u.language = text(f, "language", u.language);
        u.age = f.has("age") && !f.get("age").isJsonNull() ? Integer.valueOf(f.get("age").getAsInt()) : u.age;
        u.favoriteBook = text(f, "favorite_book", u.favoriteBook);
        u.brands = text(f, "brands", u.brands);
        u.work = text(f, "work", u.work);
        u.education = text(f, "education", u.education);
        u.city = text(f, "city", u.city);
        u.country = text(f, "country", u.country);
        u.deviceId = text(f, "device_id", u.deviceId);
    }

    private void issueToken(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
        }
        u.token = randomHex();
        tokens.put(u.token, u);
        chat.setPassword(u.userId, u.token);
    }

    /**
     * Revokes the token, and with it the chat password.
     */
    synchronized void logout(String token) {
        User u = token != null ? tokens.remove(token) : null;
        if (u != null) {
            u.token = null;
            chat.setPassword(u.userId, randomHex());
        }
    }

    synchronized JsonObject get(User u) {
        return profile(u);
    }

    synchronized int appVersion() {
        return appVersion;
    }

    /**
     * Null while the caller's chat with that user is open, and "ended" otherwise.
     */
    synchronized JsonObject matchStatus(User u, String otherUserId) {
        expire(now());
        if (u.pair != null && CHAT.equals(u.pair.phase) && u.pair.other(u).userId.equals(otherUserId)) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("ended", true);
        return data;
    }

    /**
     * The chats the user has had, last first.
     */
    synchronized JsonArray chatHistory(User u) {
        JsonArray list = new JsonArray();
        for (int i = u.chats.size() - 1; i >= 0; i--) {
            Pair p = u.chats.get(i);
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", p.other(u).userId);
            entry.addProperty("firstname", p.other(u).firstname);
            entry.addProperty("started_at", stamp(p.since));
            entry.addProperty("open", u.pair == p && CHAT.equals(p.phase));
            list.add(entry);
        }
        return list;
    }

    // ---------------------------------------------------------------- lapps

    /**
     * Hours that a test has set for the city, else the data set's, else open all day in the
     * device's time.
     */
    synchronized Hours openHours(String city, String country) {
        Hours set = hours.get(cityKey(city, country));
        if (set != null) {
            return set;
        }
        Places.City known = places.city(city, country);
        return known != null ? new Hours(known.start, known.stop, known.timezone) : new Hours("0:00", "23:59", "");
    }

    /**
     * The closing time of today's window, or null while the city is closed.
     */
    static Long closing(Hours h, long now) {
        ZoneId zone = h.timezone == null || h.timezone.isEmpty() ? ZoneId.systemDefault() : TimeZone.getTimeZone(h.timezone).toZoneId();
        ZonedDateTime time = Instant.ofEpochMilli(now).atZone(zone);
        ZonedDateTime start = time.with(clock(h.start));
        ZonedDateTime stop = time.with(clock(h.stop));
        return time.isBefore(start) || time.isAfter(stop) ? null : stop.toInstant().toEpochMilli();
    }

    private static LocalTime clock(String hourMinutes) {
        String[] parts = hourMinutes.trim().split(":");
        return LocalTime.of(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    synchronized JsonObject createLapp(User u, JsonObject f) {
        if ("moderated".equals(u.status)) {
            JsonObject data = new JsonObject();
            data.addProperty("moderated", true);
            throw new ApiError(403, "User moderated", data);
        }
        long now = now();
        Long closing = closing(openHours(text(f, "city", null), text(f, "country", null)), now);
        if (closing == null) {
            throw new ApiError(403, "Service closed");
        }
        boolean exists = live(u.lapp);
        leavePair(u, now);
        Lapp l = new Lapp();
        l.draverexId = nextLappId++;
        l.cratingUserId = Long.parseLong(u.userId);
        l.cratedAt = l.updatedAt = stamp(now);
        l.startingDeviceId = u.deviceId;
        l.lat = f.has("lat") ? f.get("lat").getAsDouble() : 0;
        l.lng = f.has("lng") ? f.get("lng").getAsDouble() : 0;
        if (l.lat == 0 && l.lng == 0) {
            l.lat = u.lat;
            l.lng = u.lng;
        }
        l.isGroup = f.has("is_group") && f.get("is_group").getAsBoolean();
        if (f.has("friends") && f.get("friends").isJsonArray()) {
            for (JsonElement friend : f.getAsJsonArray("friends")) {
                l.friends.add(friend.getAsString());
            }
        }
        l.temptedBy = text(f, "tempted_by", null);
        l.lookingFor = text(f, "looking_for", null);
        l.partyType = text(f, "party_type", null);
        l.minAge = number(f, "min_age", 0);
        l.range = number(f, "range", DEFAULT_RANGE_KM);
        l.expires = closing;
        l.imgId = u.pendingImage;
        u.pendingImage = null;
        u.lapp = l;
        u.freeUntil = 0;
        return envelope(u, exists);
    }

    /**
     * The lapp's picture, which is also the user's; kept for the next lapp while there is none.
     */
    synchronized JsonObject lappImage(User u, String url) {
        u.picture = url;
        boolean exists = live(u.lapp);
        if (exists) {
            u.lapp.imgId = url;
            u.lapp.updatedAt = stamp(now());
        } else {
            u.pendingImage = url;
        }
        return envelope(u, exists);
    }

    synchronized JsonObject lappStatus(User u) {
        return live(u.lapp) ? lapp(u) : null;
    }

    synchronized void updateLocation(User u, double lat, double lng) {
        u.lat = lat;
        u.lng = lng;
        if (live(u.lapp)) {
            u.lapp.lat = lat;
            u.lapp.lng = lng;
        }
    }

    synchronized JsonObject range(User u, int range) {
        lappOf(u).range = range;
        return lapp(u);
    }

    synchronized void pause(User u) {
        Lapp l = lappOf(u);
        l.paused = true;
        l.pausedTs = now();
        leavePair(u, now());
    }

    synchronized void resume(User u) {
        Lapp l = lappOf(u);
        l.paused = false;
        l.pausedTs = 0;
    }

    synchronized JsonObject boost(User u) {
        Lapp l = lappOf(u);
        pay(u, BOOST_COST);
        l.isBoostUsed = true;
        return credits(u);
    }

    synchronized JsonObject upgrade(User u) {
        Lapp l = lappOf(u);
        pay(u, UPGRADE_COST);
        l.isUpgraded = true;
        return credits(u);
    }

    private void pay(User u, int cost) {
        if (u.credits < cost) {
            throw new ApiError(402, "Not enough credits");
        }
        u.credits -= cost;
    }

    synchronized void close(User u) {
        leavePair(u, now());
        if (u.lapp != null) {
            u.lapp.closed = true;
            u.lapp = null;
        }
    }

    synchronized void resetMatch(User u) {
        leavePair(u, now());
    }

    /**
     * Ends the caller's chat, whichever id the app sends ("0" when it has no partner).
     */
    synchronized void endChat(User u) {
        if (u.pair != null && (CHAT.equals(u.pair.phase) || ENDED.equals(u.pair.phase))) {
            leave(u.pair, u, now());
        }
    }

    /**
     * The form names no one: the feedback is about the user's last chat partner.
     */
    synchronized void feedback(User u, JsonObject f) {
        Feedback entry = gson.fromJson(f, Feedback.class);
        entry.userId = u.userId;
        entry.aboutUserId = u.lastPartner != null ? u.lastPartner.userId : null;
        entry.createdAt = stamp(now());
        feedback.add(entry);
    }

    private Lapp lappOf(User u) {
        if (!live(u.lapp)) {
            throw new ApiError(404, "Failed to find draverex!");
        }
        return u.lapp;
    }

    private boolean live(Lapp l) {
        return l != null && !l.closed && now() <= l.expires;
    }

    private JsonObject credits(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("credits", u.credits);
        return data;
    }

    private JsonObject envelope(User u, boolean exists) {
        JsonObject data = new JsonObject();
        data.add("draverex", live(u.lapp) ? lapp(u) : null);
        data.addProperty("exists", exists);
        // lapp() has just counted them into the live lapp; without one there are none
        data.addProperty("matched_profiles", live(u.lapp) ? u.lapp.matchedProfiles : 0);
        return data;
    }

    private JsonObject lapp(User u) {
        Lapp l = u.lapp;
        l.secondsRemaining = Math.max(0, (l.expires - now()) / 1000);
        l.matchedProfiles = matches(u);
        return gson.toJsonTree(l).getAsJsonObject();
    }

    private JsonObject profile(User u) {
        return gson.toJsonTree(u).getAsJsonObject();
    }

    /**
     * What the partner may see: the profile without token and credits, with the lapp's picture,
     * friends, wish and place.
     */
    private JsonObject partnerProfile(User p) {
        JsonObject profile = profile(p);
        profile.remove("token");
        profile.remove("credits");
        if (p.lapp != null) {
            if (p.lapp.imgId != null) {
                profile.addProperty("picture", p.lapp.imgId);
            }
            profile.add("friends", gson.toJsonTree(p.lapp.friends));
            profile.addProperty("tempted_by", p.lapp.temptedBy);
            profile.addProperty("lat", p.lapp.lat);
            profile.addProperty("lng", p.lapp.lng);
        }
        return profile;
    }

    // ---------------------------------------------------------------- matching

    /**
     * One websocket message in, exactly one answer out.
     */
    synchronized String socketMessage(String text) {
        JsonObject in;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return errors("Bad request");
        }
        User u = tokens.get(text(in, "user_token", ""));
        if (u == null) {
            return errors("Unauthorized");
        }
        long now = now();
        expire(now);
        if (!live(u.lapp)) {
            return errors("Failed to find draverex!");
        }
        // The app runs the socket only while it is searching, so a message resumes a paused lapp.
        u.lapp.paused = false;
        u.lastPing = now;
        if (in.has("response") && in.get("response").isJsonObject() && u.pair != null) {
            answer(u, in.getAsJsonObject("response"), now);
        }
        if (u.pair == null && searching(u) && u.freeUntil <= now && !limited(u)) {
            pair(u, now);
        }
        JsonObject data = new JsonObject();
        Pair p = u.pair;
        String status;
        if (!searching(u)) {
            status = "free";
        } else if (p == null) {
            status = u.freeUntil > now ? "free" : limited(u) ? "limited" : "ready";
        } else if (CONFIRMING.equals(p.phase)) {
            status = "confirm_ready";
        } else if (DECIDING.equals(p.phase)) {
            status = p.accepted.contains(u) ? "accepted" : "awaiting_decision";
        } else {
            status = "chat_open";
        }
        data.addProperty("match_status", status);
        data.addProperty("draverex_status", "moderated".equals(u.status) ? "moderated" : "active");
        if (p != null) {
            data.add("matched_profile", partnerProfile(p.other(u)));
        }
        data.addProperty("nr_matches", matches(u));
        data.addProperty("expires", u.lapp.expires);
        JsonObject message = new JsonObject();
        message.add("data", data);
        return message.toString();
    }

    private String errors(String error) {
        JsonObject message = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(error);
        message.add("errors", errors);
        return message.toString();
    }

    private void answer(User u, JsonObject response, long now) {
        Pair p = u.pair;
        if (flag(response, "confirm") && CONFIRMING.equals(p.phase)) {
            p.confirmed.add(u);
            if (p.confirmed.size() == 2) {
                p.phase = DECIDING;
                p.since = now;
                p.a.lapp.proposals++;
                p.b.lapp.proposals++;
                excluded.add(pairKey(p.a, p.b));
            }
        } else if (flag(response, "confirm_profile") && DECIDING.equals(p.phase)
                && p.other(u).userId.equals(text(response, "user_id", null))) {
            p.accepted.add(u);
            if (p.accepted.size() == 2) {
                p.phase = CHAT;
                p.since = now;
                p.a.chats.add(p);
                p.b.chats.add(p);
                p.a.lastPartner = p.b;
                p.b.lastPartner = p.a;
            }
        } else if (flag(response, "timeout") && (CONFIRMING.equals(p.phase) || DECIDING.equals(p.phase))) {
            fail(p, now);
        }
    }

    /**
     * Pairs that have waited too long, and lapps that have closed or expired, leave their pairs.
     */
    private void expire(long now) {
        for (Pair p : new ArrayList<>(pairs)) {
            if (CONFIRMING.equals(p.phase) && now - p.since > CONFIRM_WINDOW) {
                p.a.pair = p.b.pair = null;
                pairs.remove(p);
            } else if (DECIDING.equals(p.phase) && now - p.since > DECISION_WINDOW) {
                fail(p, now);
            } else if (p.a.pair == p && !live(p.a.lapp)) {
                leave(p, p.a, now);
            } else if (p.b.pair == p && !live(p.b.lapp)) {
                leave(p, p.b, now);
            }
        }
    }

    /**
     * A pair that didn't come to a chat: both are "free" for a while and never paired again.
     */
    private void fail(Pair p, long now) {
        p.a.pair = p.b.pair = null;
        p.a.freeUntil = p.b.freeUntil = now + FREE_TIME;
        excluded.add(pairKey(p.a, p.b));
        pairs.remove(p);
    }

    /**
     * The user leaves the pair: an open chat ends (the partner stays in it until it ends it too);
     * a pair still matching is dissolved, and the partner is "free" for a while.
     */
    private void leave(Pair p, User u, long now) {
        User other = p.other(u);
        u.pair = null;
        if (CHAT.equals(p.phase)) {
            p.phase = ENDED;
        } else if (ENDED.equals(p.phase)) {
            pairs.remove(p);
        } else {
            other.pair = null;
            other.freeUntil = now + FREE_TIME;
            pairs.remove(p);
        }
    }

    private void leavePair(User u, long now) {
        if (u.pair != null) {
            leave(u.pair, u, now);
        }
    }

    /**
     * Pairs the user with a compatible user who is searching too; a boosted lapp goes first.
     */
    private void pair(User u, long now) {
        User best = null;
        for (User o : users.values()) {
            if (o.pair == null && o.freeUntil <= now && now - o.lastPing <= PING_WINDOW && compatible(u, o) && !limited(o)
                    && (best == null || o.lapp.isBoostUsed && !best.lapp.isBoostUsed)) {
                best = o;
            }
        }
        if (best != null) {
            Pair p = new Pair(u, best, now);
            pairs.add(p);
            u.pair = best.pair = p;
        }
    }

    private boolean searching(User u) {
        return live(u.lapp) && !u.lapp.paused && !"moderated".equals(u.status);
    }

    private boolean limited(User u) {
        return !u.lapp.isUpgraded && u.lapp.proposals >= LIMIT;
    }

    /**
     * The users whose lapps match the user's: what the app shows as "matched profiles".
     */
    private int matches(User u) {
        int n = 0;
        for (User o : users.values()) {
            if (compatible(u, o)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Each one is the gender that the other looks for ("male" or "female"; anything else takes
     * both), at least the other's minimum age when both are known, and within both ranges (km)
     * when both places are known; and they haven't been proposed to each other before.
     */
    private boolean compatible(User u, User o) {
        if (u == o || !searching(u) || !searching(o) || excluded.contains(pairKey(u, o))) {
            return false;
        }
        Lapp x = u.lapp, y = o.lapp;
        return wants(x, o) && wants(y, u) && oldEnough(u, y) && oldEnough(o, x) && near(x, y);
    }

    private static boolean wants(Lapp l, User other) {
        boolean gendered = "male".equalsIgnoreCase(l.lookingFor) || "female".equalsIgnoreCase(l.lookingFor);
        return !gendered || l.lookingFor.equalsIgnoreCase(other.gender);
    }

    private static boolean oldEnough(User u, Lapp l) {
        return l.minAge <= 0 || u.age == null || u.age <= 0 || u.age >= l.minAge;
    }

    private static boolean near(Lapp x, Lapp y) {
        if (x.lat == 0 && x.lng == 0 || y.lat == 0 && y.lng == 0) {
            return true;
        }
        int range = x.range > 0 && y.range > 0 ? Math.min(x.range, y.range) : Math.max(x.range, y.range);
        return range <= 0 || Places.distanceKm(x.lat, x.lng, y.lat, y.lng) <= range;
    }

    private static String pairKey(User a, User b) {
        return a.userId.compareTo(b.userId) < 0 ? a.userId + "|" + b.userId : b.userId + "|" + a.userId;
    }

    // ---------------------------------------------------------------- media and purchases

    synchronized String putMedia(byte[] bytes, String type) {
        String id = (nextMediaId++) + "-" + randomHex().substring(0, 8);
        media.put(id, new Media(bytes, type));
        return id;
    }

    synchronized Media media(String id) {
        return media.get(id);
    }

    synchronized JsonObject products() {
        JsonObject data = new JsonObject();
        data.add("credits", gson.toJsonTree(places.products));
        data.addProperty("last_updated", startedAt);
        return data;
    }

    /**
     * A Play purchase reported by the app. It stays "unpaid" until a test marks its order paid;
     * then the product's credits ("credits_N") go to the user, once per order.
     */
    synchronized JsonObject purchase(User u, JsonObject entry) {
        String orderId = text(entry, "order_id", null);
        if (orderId == null) {
            throw new ApiError(400, "Missing order_id");
        }
        Order o = order(orderId);
        if (o.userId == null) {
            o.userId = u.userId;
        }
        if (o.productId == null) {
            o.productId = text(new JsonParser().parse(text(entry, "data", "{}")).getAsJsonObject(), "productId", null);
        }
        if (!o.paid) {
            throw new ApiError(402, "unpaid");
        }
        if (!o.credited) {
            if (!places.products.contains(o.productId)) {
                throw new ApiError(400, "Unknown product");
            }
            User owner = users.get(o.userId);
            owner.credits += Integer.parseInt(o.productId.substring(o.productId.lastIndexOf('_') + 1));
            o.credited = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("credits", users.get(o.userId).credits);
        data.addProperty("order_id", orderId);
        return data;
    }

    private Order order(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            o = new Order();
            o.orderId = orderId;
            orders.put(orderId, o);
        }
        return o;
    }

    // ---------------------------------------------------------------- test hooks (StandIns)

    synchronized void reset() {
        users.clear();
        tokens.clear();
        pairs.clear();
        excluded.clear();
        media.clear();
        orders.clear();
        feedback.clear();
        hours.clear();
        appVersion = 1;
    }

    synchronized void markPaid(String orderId) {
        order(orderId).paid = true;
    }

    synchronized void setCredits(String userId, int credits) {
        known(userId).credits = credits;
    }

    /**
     * The user is moderated: its lapp leaves any pair and is never paired again.
     */
    synchronized void moderate(String userId) {
        User u = known(userId);
        u.status = "moderated";
        leavePair(u, now());
    }

    synchronized void setHours(String city, String country, String start, String stop, String timezone) {
        hours.put(cityKey(city, country), new Hours(start, stop, timezone));
    }

    synchronized void setAppVersion(int version) {
        appVersion = version;
    }

    /**
     * Everything held, as JSON: users (with their lapp and pair), orders and feedback.
     */
    synchronized String state() {
        JsonObject state = new JsonObject();
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            JsonObject user = profile(u);
            user.addProperty("type", u.type);
            user.addProperty("social_network_id", u.socialNetworkId);
            user.addProperty("lat", u.lat);
            user.addProperty("lng", u.lng);
            if (u.lapp != null) {
                JsonObject lapp = lapp(u);
                lapp.addProperty("paused", u.lapp.paused);
                lapp.addProperty("live", live(u.lapp));
                lapp.addProperty("proposals", u.lapp.proposals);
                user.add("draverex", lapp);
            }
            if (u.pair != null) {
                user.addProperty("partner_id", u.pair.other(u).userId);
                user.addProperty("pair_phase", u.pair.phase);
            }
            user.addProperty("free", u.freeUntil > now());
            list.add(user);
        }
        state.add("users", list);
        state.add("orders", gson.toJsonTree(orders.values()));
        state.add("feedback", gson.toJsonTree(feedback));
        return state.toString();
    }

    private User known(String userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("No user " + userId);
        }
        return u;
    }

    // ---------------------------------------------------------------- helpers

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String stamp(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    private static String cityKey(String city, String country) {
        return (city != null ? city.trim().toLowerCase() : "") + "|" + (country != null ? country.trim().toUpperCase() : "");
    }

    static String text(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() ? e.getAsString() : fallback;
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /**
     * A number sent as a number or as text ("21"); blank or absent gives the fallback.
     */
    private static int number(JsonObject o, String key, int fallback) {
        String s = text(o, key, "").trim();
        return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
    }
}

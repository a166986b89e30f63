/*
 * Stand-in for the app's REST backend (rest/ApiService) and its media server, over HTTPS under
 * /api: every endpoint that ApiService names, answered by Backend in the WsResponse envelope
 * ({"data":..} and, on failure, a non-2xx status with {"errors":["..."]}); the Google-shaped
 * /request/* answers of Places, and generated images for AppConstants' static map and place photo
 * formats; uploads kept and served back at /media/{id}. Under /v2.5/ the same server answers for
 * Facebook's Graph API (FacebookGraph).
 */
package com.draverex.lapptimeapp.server;

import com.draverex.lapptimeapp.server.Backend.ApiError;
import com.draverex.lapptimeapp.server.Backend.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

final class RestServer {

    private final Backend backend;
    private final String basicAuth;

    RestServer(Backend backend, FacebookGraph facebook, SSLContext sslContext, int port, String basicAuth) throws IOException {
        this.backend = backend;
        this.basicAuth = basicAuth;
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/api/", this::handle);
        server.createContext("/v2.5/", facebook::handle);
        server.setExecutor(Executors.newCachedThreadPool(StandIns::daemon));
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring("/api".length());
            if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (!basicAuth.equals(auth)) {
                throw new ApiError(401, "Unauthorized");
            }
            if (path.startsWith("/request/")) {
                request(exchange, path.substring("/request/".length()));
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("data", route(exchange, exchange.getRequestMethod(), path.split("/", -1)));
            json(exchange, 200, answer);
        } catch (ApiError e) {
            JsonObject answer = new JsonObject();
            answer.add("data", e.data);
            JsonArray errors = new JsonArray();
            errors.add(e.getMessage());
            answer.add("errors", errors);
            json(exchange, e.status, answer);
        } catch (RuntimeException e) {
            // A request that doesn't have the shape the app gives it
            e.printStackTrace();
            send(exchange, 400, "application/json; charset=UTF-8", "{\"errors\":[\"Bad request\"]}".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The WsResponse endpoints; s is the path split at "/", so s[1] is its first segment.
     */
    private JsonElement route(HttpExchange exchange, String method, String[] s) throws IOException {
        String call = method + " /" + s[1] + "/" + (s.length > 2 ? s[2] : "");
        String token = exchange.getRequestHeaders().getFirst("Token");
        switch (call) {
            case "GET /user/status":
                return backend.userStatus(decode(s[3]), s.length > 4 ? decode(s[4]) : "");
            case "POST /user/login":
                return backend.login(body(exchange));
            case "POST /user/create":
                return backend.create(body(exchange));
            case "GET /user/version":
                JsonObject version = new JsonObject();
                version.addProperty("app_version", backend.appVersion());
                return version;
            case "GET /user/logout":
                backend.logout(token);
                return new JsonPrimitive(true);
            case "GET /purchases/products":
                return backend.products();
            default:
                break;
        }
        User u = backend.user(token);
        switch (call) {
            case "GET /user/get":
            case "GET /v1/profile":
                return backend.get(u);
            case "POST /user/update":
                return backend.update(u, body(exchange));
            case "GET /user/matchStatus":
                return backend.matchStatus(u, decode(s[3]));
            case "POST /draverex/create":
                return backend.createLapp(u, body(exchange));
            case "POST /draverex/image":
                return backend.lappImage(u, upload(exchange, multipart(exchange).get("file")));
            case "GET /draverex/status":
                return backend.lappStatus(u);
            case "POST /draverex/openHours":
                JsonObject form = body(exchange);
                return Backend.gson.toJsonTree(backend.openHours(Backend.text(form, "city", null), Backend.text(form, "country", null)));
            case "GET /draverex/updateLocation":
                backend.updateLocation(u, Double.parseDouble(decode(s[3])), Double.parseDouble(decode(s[4])));
                return new JsonPrimitive(true);
            case "GET /draverex/range":
                return backend.range(u, Integer.parseInt(decode(s[3])));
            case "GET /draverex/pause":
                backend.pause(u);
                return new JsonPrimitive(true);
            case "GET /draverex/resume":
                backend.resume(u);
                return new JsonPrimitive(true);
            case "GET /draverex/boost":
                return backend.boost(u);
            case "GET /draverex/upgrade":
                return backend.upgrade(u);
            case "GET /draverex/close":
                backend.close(u);
                return new JsonPrimitive(true);
            case "GET /draverex/resetMatch":
                backend.resetMatch(u);
                return new JsonPrimitive(true);
            case "GET /draverex/endChat":
                backend.endChat(u);
                return new JsonPrimitive(true);
            case "POST /feedback/add":
                backend.feedback(u, body(exchange));
                return new JsonPrimitive(true);
            case "POST /chat/image":
            case "POST /chat/audio":
                Map<String, Part> parts = multipart(exchange);
                JsonObject attached = new JsonObject();
                attached.addProperty("url", upload(exchange, parts.get("file")));
                attached.addProperty("success", true);
                return attached;
            case "GET /chat/history":
                return backend.chatHistory(u);
            case "POST /purchases/new":
                return backend.purchase(u, body(exchange));
            default:
                throw new ApiError(404, "Not found");
        }
    }

    /**
     * Google's answers as they are, without the envelope, and the two image formats. The
     * parameters are one path segment: the Base64 of a query string, which Retrofit may have
     * percent-encoded and AppConstants' formats leave raw (with "/", "+" and "=" in it).
     */
    private void request(HttpExchange exchange, String path) throws IOException {
        int slash = path.indexOf('/');
        String name = path.substring(0, slash);
        Map<String, String> params = query(new String(Base64.getDecoder().decode(decode(path.substring(slash + 1))), StandardCharsets.UTF_8));
        switch (name) {
            case "geocode":
                json(exchange, 200, backend.places.geocode(params));
                break;
            case "mapsJson":
                json(exchange, 200, backend.places.nearby(params));
                break;
            case "placeDetails":
                json(exchange, 200, backend.places.details(params));
                break;
            case "staticMap":
                send(exchange, 200, "image/png", staticMap(params));
                break;
            case "placePhoto":
                if (!backend.places.hasPhoto(params.get("photoreference"))) {
                    throw new ApiError(404, "Unknown photo");
                }
                send(exchange, 200, "image/png", placePhoto(params));
                break;
            default:
                throw new ApiError(404, "Not found");
        }
    }

    /**
     * "size=WxH&scale=S&markers=color:red|lat,lng": a street grid that moves with the position, and
     * the marker in the middle.
     */
    private static byte[] staticMap(Map<String, String> params) throws IOException {
        String[] size = params.get("size").split("x");
        int scale = params.containsKey("scale") ? Integer.parseInt(params.get("scale")) : 1;
        int w = Math.min(Integer.parseInt(size[0]) * scale, 1280), h = Math.min(Integer.parseInt(size[1]) * scale, 1280);
        // Only the location after the last "|" is drawn, so if one markers value holds several
        // locations, only the last one appears. The center, zoom and key parameters are never
        // read. Google's Static Maps API draws every marker location it is given and honours
        // center and zoom.
        String markers = params.get("markers");
        double[] at = Places.position(markers.substring(markers.lastIndexOf('|') + 1));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8E4DA));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        int step = Math.max(w / 6, 8);
        int dx = Math.floorMod(Math.round(at[1] * 100000), step), dy = Math.floorMod(Math.round(at[0] * 100000), step);
        for (int x = dx; x < w; x += step) {
            g.fillRect(x, 0, Math.max(scale * 3, 2), h);
        }
        for (int y = dy; y < h; y += step) {
            g.fillRect(0, y, w, Math.max(scale * 3, 2));
        }
        // A style holding "color:red" draws red, and any other colour or none draws blue. Google's
        // Static Maps API draws whichever named colour the style gives.
        g.setColor(markers.contains("color:red") ? Color.RED : Color.BLUE);
        int r = 8 * scale;
        g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
        g.dispose();
        return png(image);
    }

    /**
     * "maxwidth=N&photoreference=R": N pixels wide, in colours taken from the reference.
     */
    private static byte[] placePhoto(Map<String, String> params) throws IOException {
        // Only maxwidth is read here, and no key is checked. Without maxwidth,
        // Integer.parseInt(null) throws, and handle answers 400 Bad request. The height is always
        // two thirds of the width. Google's Place Photo API also takes maxheight alone and keeps
        // the photo's own aspect ratio.
        int w = Math.max(1, Math.min(Integer.parseInt(params.get("maxwidth")), 1600)), h = Math.max(1, w * 2 / 3);
        int hash = params.get("photoreference").hashCode();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(hash & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color((hash >>> 8) & 0xFFFFFF));
        g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * An upload, served without authentication (Picasso loads profile pictures without headers),
     * with its own type and byte ranges (MediaPlayer streams audio).
     */
    private void media(HttpExchange exchange, String id) throws IOException {
        Backend.Media m = backend.media(decode(id));
        if (m == null) {
            throw new ApiError(404, "Not found");
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, m.type, m.bytes);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int length = m.bytes.length;
        int from, to;
        if (bounds[0].isEmpty()) {
            from = Math.max(0, length - Integer.parseInt(bounds[1]));
            to = length - 1;
        } else {
            from = Integer.parseInt(bounds[0]);
            to = bounds[1].isEmpty() ? length - 1 : Math.min(Integer.parseInt(bounds[1]), length - 1);
        }
        if (from >= length || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(exchange, 416, m.type, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        send(exchange, 206, m.type, Arrays.copyOfRange(m.bytes, from, to + 1));
    }

    private String upload(HttpExchange exchange, Part file) {
        if (file == null) {
            throw new ApiError(400, "Missing file");
        }
        String id = backend.putMedia(file.bytes, file.type != null ? file.type : "application/octet-stream");
        return "https://" + exchange.getRequestHeaders().getFirst("Host") + "/api/media/" + id;
    }

    static final class Part {
        String type;
        byte[] bytes;
    }

    /**
     * The parts of a multipart/form-data body by name. Retrofit sends a String part through its
     * converter, as JSON text ("\"123\""); such a part is read back as the string.
     */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:") && line.contains("name=\"")) {
                    int i = line.indexOf("name=\"") + "name=\"".length();
                    name = line.substring(i, line.indexOf('"', i));
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring("content-type:".length()).trim();
                }
            }
            if (part.type != null && part.type.contains("json")) {
                part.bytes = new JsonParser().parse(new String(part.bytes, StandardCharsets.UTF_8)).getAsString().getBytes(StandardCharsets.UTF_8);
            }
            parts.put(name, part);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        JsonElement body = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /**
     * A percent-encoded path segment; "+" stays "+" (URLDecoder alone would make it a space).
     */
    private static String decode(String segment) throws IOException {
        return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
    }

    /**
     * The parameters of a query string ("a=1&b=2", null: none), values URL-decoded.
     */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw != null ? raw.split("&") : new String[0]) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static void json(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

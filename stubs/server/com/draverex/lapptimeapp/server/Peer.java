/*
 * A second user of the backend stand-in, for the tests: the REST calls and the match websocket as
 * another phone would make them. Its chat account is userId@localhost with its token as password.
 *
 *   Peer peer = Peer.register("fb", "peer-1", "Anna", "female", 27);
 *   peer.post("/draverex/create", "{\"looking_for\":\"male\",\"lat\":48.85,\"lng\":2.35}");
 *   peer.search(true);     // pings like the app and says yes to the profile it is shown
 *   ... peer.status() is "chat_open" once both said yes
 */
package com.draverex.lapptimeapp.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Peer {

    private static final String BASE = "https://" + StandIns.HOST + ":" + StandIns.REST_PORT + "/api";

    public final String userId;
    public final String token;

    private final HttpClient http = HttpClient.newBuilder().sslContext(StandIns.start().sslContext).build();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private WebSocketClient socket;
    private Thread searcher;
    private volatile String status;

    private Peer(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * Creates (or updates) the user of the network type and id with POST /user/create, logged in.
     */
    public static Peer register(String type, String socialNetworkId, String firstName, String gender, int age) {
        JsonObject form = new JsonObject();
        form.addProperty("type", type);
        form.addProperty("social_network_id", socialNetworkId);
        form.addProperty("first_name", firstName);
        form.addProperty("gender", gender);
        form.addProperty("age", age);
        form.addProperty("device_type", "Android");
        Peer anonymous = new Peer(null, "");
        JsonObject profile = new JsonParser().parse(anonymous.post("/user/create", form.toString())).getAsJsonObject().getAsJsonObject("data");
        return new Peer(profile.get("user_id").getAsString(), profile.get("token").getAsString());
    }

    /**
     * A GET under /api as the app makes it; the answer's body, whatever its status.
     */
    public String get(String path) {
        return call(request(path).GET());
    }

    public String post(String path, String json) {
        return call(request(path).header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    /**
     * A multipart upload with one file part "file" (and, for the chat, "other_user_id" as the app
     * sends it), e.g. upload("/draverex/image", jpeg, "image/jpeg", null).
     */
    public String upload(String path, byte[] file, String type, String otherUserId) {
        String boundary = "peer-" + System.nanoTime();
        StringBuilder head = new StringBuilder();
        if (otherUserId != null) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"other_user_id\"\r\n")
                    .append("Content-Type: application/json; charset=UTF-8\r\n\r\n\"").append(otherUserId).append("\"\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload\"\r\n")
                .append("Content-Type: ").append(type).append("\r\n\r\n");
        byte[] start = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[start.length + file.length + end.length];
        System.arraycopy(start, 0, body, 0, start.length);
        System.arraycopy(file, 0, body, start.length, file.length);
        System.arraycopy(end, 0, body, start.length + file.length, end.length);
        return call(request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)));
    }

    private HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create(BASE + path))
                .header("Authorization", StandIns.basicAuth())
                .header("Token", token);
    }

    private String call(HttpRequest.Builder request) {
        try {
            return http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends one message on the match websocket (connecting first) with this user's token, e.g. "{}"
     * to ping or {"response":{"confirm":true}}, and returns the answer.
     */
    public synchronized String send(String json) {
        try {
            if (socket == null || !socket.isOpen()) {
                socket = new WebSocketClient(URI.create("wss://" + StandIns.HOST + ":" + StandIns.SOCKET_PORT + "/socket")) {
                    @Override
                    public void onOpen(ServerHandshake handshake) {
                    }

                    @Override
                    public void onMessage(String message) {
                        answers.offer(message);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                };
                socket.setSocketFactory(StandIns.start().sslContext.getSocketFactory());
                if (!socket.connectBlocking(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("The match websocket did not open");
                }
            }
            JsonObject message = new JsonParser().parse(json).getAsJsonObject();
            message.addProperty("user_token", token);
            answers.clear();
            socket.send(message.toString());
            String answer = answers.poll(10, TimeUnit.SECONDS);
            if (answer == null) {
                throw new IllegalStateException("No answer on the match websocket");
            }
            JsonObject data = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data");
            status = data != null ? data.get("match_status").getAsString() : null;
            return answer;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Searches in the background as the app does: a ping every 1.5 s, "confirm" once, on the first
     * "confirm_ready" after another status, then, once shown a profile, yes ("confirm_profile") or no
     * ("timeout") at once.
     */
    public synchronized void search(final boolean accept) {
        stop();
        searcher = StandIns.daemon(() -> {
            String next = "{}";
            String last = null;
            while (!Thread.currentThread().isInterrupted()) {
                JsonObject data = new JsonParser().parse(send(next)).getAsJsonObject().getAsJsonObject("data");
                String now = status;
                String partner = data != null && data.has("matched_profile") ? data.getAsJsonObject("matched_profile").get("user_id").getAsString() : "";
                if ("confirm_ready".equals(now) && !"confirm_ready".equals(last)) {
                    next = "{\"response\":{\"confirm\":true}}";
                } else if ("awaiting_decision".equals(now)) {
                    next = accept ? "{\"response\":{\"confirm_profile\":true,\"user_id\":\"" + partner + "\"}}"
                            : "{\"response\":{\"timeout\":true,\"user_id\":\"" + partner + "\"}}";
                } else {
                    next = "{}";
                }
                last = now;
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        searcher.start();
    }

    /**
     * The match status of the last answer on the websocket.
     */
    public String status() {
        return status;
    }

    /**
     * Stops searching and closes the websocket.
     */
    public synchronized void stop() {
        if (searcher != null) {
            searcher.interrupt();
            searcher = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}

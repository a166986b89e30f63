/*
 * Stand-in for the app's match websocket (service/SocketService): WSS on /socket. Each text
 * message that the app sends gets exactly one answer on the same connection, from Backend.
 */
package com.draverex.lapptimeapp.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

final class MatchSocket extends WebSocketServer {

    private final Backend backend;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    MatchSocket(Backend backend, SSLContext sslContext, int port) throws Exception {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.backend = backend;
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext));
        setReuseAddr(true);
        setDaemon(true);
        start();
        // start() binds on the server's own thread: wait for it, and fail here if it can't
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
            throw new IllegalStateException("The websocket server did not start on port " + port, failure);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!"/socket".equals(handshake.getResourceDescriptor())) {
            conn.close(1008, "Not found");
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        conn.send(backend.socketMessage(message));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            failure = e;
            started.countDown();
        }
    }
}

package com.draverex.lapptimeapp.service;

import com.neovisionaries.ws.client.WebSocket;

/**
 * Runs on the service handler's thread so the shared static client is replaced on one thread only.
 */
class SocketAssignRunnable implements Runnable {
    final WebSocketFetchRunnable fetcher;
    final WebSocket socket;

    SocketAssignRunnable(WebSocketFetchRunnable websocketfetchrunnable, WebSocket websocket) {
        fetcher = websocketfetchrunnable;
        socket = websocket;
    }

public void run()
    {
        SocketService.socketClient = socket;
    }
}

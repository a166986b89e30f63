package com.draverex.lapptimeapp.service;

import com.b.a.a.s;

/**
 * Runs on the service handler's thread so the shared static client is replaced on one thread only.
 */
class SocketAssignRunnable implements Runnable {
    final WebSocketFetchRunnable fetcher;
    final s socket;

    SocketAssignRunnable(WebSocketFetchRunnable websocketfetchrunnable, s websocket) {
        fetcher = websocketfetchrunnable;
        socket = websocket;
    }

public void run()
    {
        SocketService.socketClient = socket;
    }
}

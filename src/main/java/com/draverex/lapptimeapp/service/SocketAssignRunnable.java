/*
 * Posted to the service handler by WebSocketFetchRunnable, so the static
 * SocketService.socketClient is written on the handler's thread, not on the thread that built the
 * socket.
 */
package com.draverex.lapptimeapp.service;

import com.neovisionaries.ws.client.WebSocket;

class SocketAssignRunnable implements Runnable {
    final WebSocketFetchRunnable fetcher;
    final WebSocket socket;

    SocketAssignRunnable(WebSocketFetchRunnable fetcher, WebSocket socket) {
        this.fetcher = fetcher;
        this.socket = socket;
    }

    public void run()
    {
        SocketService.socketClient = socket;
    }
}

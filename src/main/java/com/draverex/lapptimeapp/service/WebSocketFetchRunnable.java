/*
 * Builds the service's socket on the running thread, skipping the work if that thread is already
 * interrupted, and hands the result to the service handler through SocketAssignRunnable.
 */
package com.draverex.lapptimeapp.service;

import com.neovisionaries.ws.client.WebSocket;

class WebSocketFetchRunnable implements Runnable {
    final SocketService service;

    WebSocketFetchRunnable(SocketService service)
    {
        this.service = service;
    }

    public void run()
    {
        if (!Thread.currentThread().isInterrupted())
        {
            WebSocket socket = service.createSocket();
            service.handler.post(new SocketAssignRunnable(this, socket));
        }
    }
}

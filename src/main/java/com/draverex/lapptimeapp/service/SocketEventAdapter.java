/*
 * Listens on the service's WebSocket. On connect it flushes queued messages and starts polling,
 * while errors and disconnects are only logged. Each text frame cancels any pending confirm
 * timeout and is handed to the service handler as an IncomingMessageRunnable.
 */
package com.draverex.lapptimeapp.service;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

class SocketEventAdapter extends WebSocketAdapter {
    final SocketService service;

    SocketEventAdapter(SocketService service)
    {
        this.service = service;
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> map)
    {
        Timber.i("WebSocketAdapter onConnected ");
        // Messages queued while disconnected are sent in order on the socket that just connected
        // (the service's field is only set once connect() returns), then the queue is emptied.
        if (!service.pendingMessages.isEmpty())
        {
            for (String message : service.pendingMessages)
                websocket.sendText(message);

            service.pendingMessages.clear();
            // Polling starts on every connect, whether or not messages were queued.
            service.schedulePoll();
            return;
        } else
        {
            service.schedulePoll();
            return;
        }
    }

    @Override
    public void onError(WebSocket websocket, WebSocketException cause)
    {
        Timber.i("WebSocketAdapter onError " + cause.getMessage());
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer)
    {
        Timber.i("WebSocketAdapter onDisconnected");
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text)
    {
        Timber.v("<<<<<<<<<< " + text);
        // Any incoming text counts as a reply to a profile confirmation, so the
        // ConfirmTimeoutRunnable scheduled by ChatCountdownTimer is dropped.
        if (service.cancelRunnable != null)
        {
            service.handler.removeCallbacks(service.cancelRunnable);
            service.cancelRunnable = null;
        }
        // Debounce: a message arriving within 200 ms of the previous one replaces it. Of messages
        // at 0 ms and 100 ms, only the second is processed, at 300 ms.
        if (service.pendingRunnable != null)
            service.handler.removeCallbacks(service.pendingRunnable);
        service.pendingRunnable = new IncomingMessageRunnable(this, text);
        service.handler.postDelayed(service.pendingRunnable, 200L);
    }
}

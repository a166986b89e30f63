/*
 * Processes one raw socket message on the service handler. It parses the message into
 * SocketIncoming with the service's Gson and intercepts two error texts that reset session state;
 * anything else goes to handleIncoming.
 */
package com.draverex.lapptimeapp.service;

import com.google.gson.JsonSyntaxException;
import com.draverex.lapptimeapp.model.SocketIncoming;

import timber.log.Timber;

class IncomingMessageRunnable implements Runnable {
    final SocketEventAdapter adapter;
    final String message;

    IncomingMessageRunnable(SocketEventAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    public void run()
    {
        try
        {
            Timber.v("<<<<<<<<<< Process: " + message);
            // Gson yields null for empty input; a null result skips the error checks and still
            // reaches handleIncoming.
            SocketIncoming incoming = adapter.service.gson.fromJson(message, SocketIncoming.class);
            if (incoming != null && incoming.errors != null && incoming.errors.size() > 0)
            {
                // Only the first error is matched, case-insensitively; any other error text falls
                // through to handleIncoming.
                String error = incoming.errors.get(0);
                if ("Failed to find draverex!".equalsIgnoreCase(error))
                {
                    // The draverex is reset while the user stays logged in.
                    adapter.service.app.resetDraverex();
                    return;
                }
                if ("Unauthorized".equalsIgnoreCase(error))
                {
                    adapter.service.app.resetDraverex();
                    adapter.service.app.logout();
                    adapter.service.app.openLoginScreen();
                    return;
                }
            }
            adapter.service.handleIncoming(incoming);
        }
        catch (JsonSyntaxException e)
        {
            // Malformed JSON is printed and the message dropped without reaching handleIncoming.
            e.printStackTrace();
        }
    }
}

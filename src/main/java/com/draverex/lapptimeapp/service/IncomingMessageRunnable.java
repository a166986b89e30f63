package com.draverex.lapptimeapp.service;

import com.google.gson.JsonSyntaxException;
import com.draverex.lapptimeapp.model.SocketIncoming;

import timber.log.Timber;

/**
 * Parses one socket message and handles the error replies recognised by this code before normal
 * dispatch.
 */
class IncomingMessageRunnable implements Runnable {
    final SocketEventAdapter adapter;
    final String message;

    IncomingMessageRunnable(SocketEventAdapter socketeventadapter, String s) {
        adapter = socketeventadapter;
        message = s;
    }

    public void run()
    {
        try
        {
            Timber.v((new StringBuilder()).append("<<<<<<<<<< Process: ").append(message).toString(), new Object[0]);
            SocketIncoming socketincoming = (SocketIncoming)adapter.service.gson.fromJson(message, SocketIncoming.class);
            // Only the first error string is checked; unrecognised errors fall through to
            // handleIncoming.
            if (socketincoming != null && socketincoming.errors != null && socketincoming.errors.size() > 0)
            {
                String s = (String)socketincoming.errors.get(0);
                if ("Failed to find draverex!".equalsIgnoreCase(s))
                {
                    // The draverex is reset while the user stays logged in.
                    adapter.service.app.resetDraverex();
                    return;
                }
                if ("Unauthorized".equalsIgnoreCase(s))
                {
                    adapter.service.app.resetDraverex();
                    adapter.service.app.logout();
                    adapter.service.app.openLoginScreen();
                    return;
                }
            }
            // May receive null if the message parses to nothing.
            adapter.service.handleIncoming(socketincoming);
            return;
        }
        catch (JsonSyntaxException jsonsyntaxexception)
        {
            jsonsyntaxexception.printStackTrace();
        }
    }
}

/*
 * Holds a SmackService and, on run, displays the chat authentication error string via
 * MessageUtils, taking both the text and the application context from that service.
 */
package com.draverex.lapptimeapp.service;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.util.MessageUtils;

class ChatAuthFailureNotifier implements Runnable {
    final SmackService service;

    ChatAuthFailureNotifier(SmackService service) {
        this.service = service;
    }

    public void run()
    {
        MessageUtils.showMessage(service.getApplicationContext(), service.getString(R.string.error_chat_authenticating));
    }
}

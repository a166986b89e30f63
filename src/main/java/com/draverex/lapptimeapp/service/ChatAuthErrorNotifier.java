/*
 * Runnable that, when run, fetches the chat authentication error string through the held
 * SmackService and shows it with MessageUtils against the service's application context.
 */
package com.draverex.lapptimeapp.service;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.util.MessageUtils;

class ChatAuthErrorNotifier implements Runnable {
    final SmackService service;

    ChatAuthErrorNotifier(SmackService service) {
        this.service = service;
    }

    public void run()
    {
        MessageUtils.showMessage(service.getApplicationContext(), service.getString(R.string.error_chat_authenticating));
    }
}

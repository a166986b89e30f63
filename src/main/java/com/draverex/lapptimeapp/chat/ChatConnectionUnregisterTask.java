/*
 * Unregisters a ChatConnection from the bus when disconnect posts it to the main looper; any
 * exception, such as unregistering twice, is ignored.
 */
package com.draverex.lapptimeapp.chat;

import com.draverex.lapptimeapp.bus.BusProvider;

class ChatConnectionUnregisterTask implements Runnable {
    final ChatConnection chatConnection;

    ChatConnectionUnregisterTask(ChatConnection chatConnection) {
        this.chatConnection = chatConnection;
    }

    @Override
    public void run() {
        try {
            BusProvider.getInstance().unregister(chatConnection);
        } catch (Exception ignore) {
        }
    }
}

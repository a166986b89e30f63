/*
 * Registers a ChatConnection with the app's bus when run; the ChatConnection constructor posts it
 * to the main looper, and any exception from registering is printed and then swallowed.
 */
package com.draverex.lapptimeapp.chat;

import com.draverex.lapptimeapp.bus.BusProvider;

class ChatConnectionRegisterTask implements Runnable {
    final ChatConnection chatConnection;

    ChatConnectionRegisterTask(ChatConnection chatConnection) {
        this.chatConnection = chatConnection;
    }

    @Override
    public void run() {
        try {
            BusProvider.getInstance().register(chatConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

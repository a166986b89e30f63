/*
 * Posted to the main looper by ChatConnection to publish its chat state; the state is read when
 * the task runs, and nothing is posted if it is null.
 */
package com.draverex.lapptimeapp.chat;

import com.draverex.lapptimeapp.bus.BusProvider;

class ChatStateNotifyTask implements Runnable {


    final ChatConnection chatConnection;

    ChatStateNotifyTask(ChatConnection chatConnection) {
        this.chatConnection = chatConnection;
    }

    @Override
    public void run() {
        if (chatConnection.produceChatStateEvent() != null) {
            BusProvider.getInstance().post(chatConnection.produceChatStateEvent());
        }
    }
}

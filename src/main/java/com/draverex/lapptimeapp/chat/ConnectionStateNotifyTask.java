/*
 * Posted to the main looper by postConnectionState from other threads; publishes the state current
 * when it runs, which can differ from the state when it was scheduled.
 */
package com.draverex.lapptimeapp.chat;

import com.draverex.lapptimeapp.bus.BusProvider;

class ConnectionStateNotifyTask implements Runnable {

    final ChatConnection chatConnection;

    ConnectionStateNotifyTask(ChatConnection chatConnection) {
        this.chatConnection = chatConnection;
    }

    @Override
    public void run() {
        BusProvider.getInstance().post(chatConnection.produceConnectionStateEvent());
    }
}

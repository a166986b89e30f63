/*
 * Runnable that tells the chat fragment to send the paused chat state each time it runs.
 */
package com.draverex.lapptimeapp.ui.fragment;

import org.jivesoftware.smackx.chatstates.ChatState;

class ChatPausedRunnable implements Runnable {
    final ChatFragment fragment;

    ChatPausedRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.sendChatState(ChatState.paused);
    }
}

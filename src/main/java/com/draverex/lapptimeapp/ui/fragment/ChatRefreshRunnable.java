/*
 * Checks the match status, then posts the fragment's activeStateTask on its handler ten seconds
 * later, so polling keeps repeating while that task is this runnable.
 */
package com.draverex.lapptimeapp.ui.fragment;

class ChatRefreshRunnable implements Runnable {
    final ChatFragment fragment;

    ChatRefreshRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkMatchStatus();
        // Schedule the next run in 10 seconds
        fragment.handler.postDelayed(fragment.activeStateTask, 10000L);
    }
}

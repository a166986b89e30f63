package com.draverex.lapptimeapp.service;

/**
 * Timeout fallback posted after a confirmation; sends a timeout with no user id.
 */
class ReconnectRunnable implements Runnable {
    final ChatCountdownTimer timer;

    ReconnectRunnable(ChatCountdownTimer chatcountdowntimer)
    {
        timer = chatcountdowntimer;
    }

public void run()
    {
        timer.service.sendTimeout(null);
    }
}

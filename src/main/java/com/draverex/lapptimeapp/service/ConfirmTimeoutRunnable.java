/*
 * Fallback that ChatCountdownTimer.onFinish schedules after confirming the profile; it sends a
 * timeout with a null user id.
 */
package com.draverex.lapptimeapp.service;

class ConfirmTimeoutRunnable implements Runnable {
    final ChatCountdownTimer timer;

    ConfirmTimeoutRunnable(ChatCountdownTimer timer)
    {
        this.timer = timer;
    }

    public void run()
    {
        timer.service.sendTimeout(null);
    }
}

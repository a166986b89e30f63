/*
 * Drives the chat countdown. Each tick writes the elapsed whole seconds into SocketService's
 * static chatCountdown and posts a chat state event. The finish either sends a timeout for the
 * matched user or, when a sync decision exists, starts confirming the profile with a 5 s fallback
 * timeout.
 */
package com.draverex.lapptimeapp.service;

import android.os.CountDownTimer;

import com.draverex.lapptimeapp.bus.BusProvider;

class ChatCountdownTimer extends CountDownTimer {
    final SocketService service;
    final long totalMillis;

    /**
     * millisInFuture and countDownInterval are the CountDownTimer duration and interval;
     * totalMillis is the total used to compute elapsed time.
     */
    ChatCountdownTimer(SocketService service, long millisInFuture, long countDownInterval, long totalMillis) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.totalMillis = totalMillis;
    }

    public void onFinish()
    {
        service.cancelMatchNotification();
        SocketService.chatCountdown = 60;
        SocketService.chatActive = true;
        BusProvider.getInstance().post(service.produceChatStateEvent());
        if (service.syncDecision == null)
        {
            String matchUserId;
            if (service.app.getMatchProfile() != null)
                matchUserId = service.app.getMatchProfile().userId;
            else
                matchUserId = "";
            service.sendTimeout(matchUserId);
        } else
        {
            service.pollIntervalMs = 1500L;
            service.sendConfirmProfile();
            // Stored in cancelRunnable so SocketEventAdapter.onTextMessage drops it when any reply
            // arrives, and so PingRunnable keeps resending the confirmation meanwhile.
            service.cancelRunnable = new ConfirmTimeoutRunnable(this);
            service.handler.postDelayed(service.cancelRunnable, 5000L);
        }
    }

    public void onTick(long millisUntilFinished)
    {
        // Elapsed seconds, not remaining: with totalMillis 60000 and 45300 ms left, (60000 -
        // 45300) / 1000 truncates to 14.
        SocketService.chatCountdown = (int)((totalMillis - millisUntilFinished) / 1000L);
        SocketService.chatActive = false;
        BusProvider.getInstance().post(service.produceChatStateEvent());
    }
}

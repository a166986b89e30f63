package com.draverex.lapptimeapp.service;

import android.os.CountDownTimer;

import com.draverex.lapptimeapp.bus.BusProvider;

/**
 * Counts down the chat window, publishing elapsed seconds on each tick and settling the match at
 * the end.
 */
class ChatCountdownTimer extends CountDownTimer {
    final SocketService service;
    final long totalMillis;

    /**
     * l and l1 are the CountDownTimer duration and interval; l2 is the total used to compute
     * elapsed time.
     */
    ChatCountdownTimer(SocketService socketservice, long l, long l1, long l2) {
        super(l, l1);
        service = socketservice;
        totalMillis = l2;
    }

    public void onFinish()
    {
        service.cancelMatchNotification();
        SocketService.chatCountdown = 60;
        SocketService.chatActive = true;
        BusProvider.getInstance().post(service.produceChatStateEvent());
        // No decision sends a timeout for the match user; an empty id is sent if there is no
        // match.
        if (service.syncDecision == null)
        {
            String s;
            if (service.app.getMatchProfile() != null)
                s = service.app.getMatchProfile().userId;
            else
                s = "";
            service.sendTimeout(s);
        } else
        {
            // With a decision, poll faster and fall back to a timeout if no reply arrives within 5
            // s.
            service.pollIntervalMs = 1500L;
            service.sendConfirmProfile();
            service.cancelRunnable = new ReconnectRunnable(this);
            service.handler.postDelayed(service.cancelRunnable, 5000L);
        }
    }

    public void onTick(long l)
    {
        // Elapsed whole seconds, for example total 60000 and 45500 remaining gives 14.
        SocketService.chatCountdown = (int)((totalMillis - l) / 1000L);
        SocketService.chatActive = false;
        BusProvider.getInstance().post(service.produceChatStateEvent());
    }
}

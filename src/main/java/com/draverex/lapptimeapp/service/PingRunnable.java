/*
 * Keep-alive step: resends the profile confirmation while a confirm timeout is pending and a sync
 * decision exists, otherwise sends an empty SocketOutgoing, then reposts service.pollRunnable.
 */
package com.draverex.lapptimeapp.service;

import com.draverex.lapptimeapp.model.SocketOutgoing;

import timber.log.Timber;

class PingRunnable implements Runnable {
    final SocketService service;

    PingRunnable(SocketService service)
    {
        this.service = service;
    }

    public void run()
    {
        Timber.v("ping " + service.pollIntervalMs);
        if (service.cancelRunnable != null && service.syncDecision != null)
            service.sendConfirmProfile();
        else
            service.send(new SocketOutgoing(), true);
        // pollIntervalMs is read on each run, so the 1500 ms set in onFinish takes effect from the
        // next ping.
        service.handler.postDelayed(service.pollRunnable, service.pollIntervalMs);
    }
}

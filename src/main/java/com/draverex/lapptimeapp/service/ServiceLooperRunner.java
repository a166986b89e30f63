/*
 * Turns the running thread into SmackService's looper thread and starts the first connection
 * attempt from it.
 */
package com.draverex.lapptimeapp.service;

import android.os.Handler;
import android.os.Looper;

class ServiceLooperRunner implements Runnable {
    final SmackService service;

    ServiceLooperRunner(SmackService service) {
        this.service = service;
    }

    public void run()
    {
        Looper.prepare();
        // Must follow Looper.prepare: the no-argument Handler binds to this thread's looper.
        service.handler = new Handler();
        service.retryCount = 1;
        service.doConnect();
        Looper.loop();
    }
}

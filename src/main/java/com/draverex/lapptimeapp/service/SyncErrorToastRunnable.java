/*
 * As a Runnable the toast can be posted to a handler; the service itself is the Context and the
 * message shows for Toast.LENGTH_LONG.
 */
package com.draverex.lapptimeapp.service;

import android.widget.Toast;

import com.draverex.lapptimeapp.R;

/**
 * Shows the sync connection error toast.
 */
class SyncErrorToastRunnable implements Runnable {
    final SocketService service;

    SyncErrorToastRunnable(SocketService service) {
        this.service = service;
    }

    public void run()
    {
        Toast.makeText(service, service.getString(R.string.error_sync_connection), Toast.LENGTH_LONG).show();
    }
}

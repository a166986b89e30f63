package com.draverex.lapptimeapp.service;

import android.widget.Toast;

import com.draverex.lapptimeapp.R;

/**
 * Shows the sync connection error toast; the final argument 1 is Toast.LENGTH_LONG.
 */
class SyncErrorToastRunnable implements Runnable {
    final SocketService service;

    SyncErrorToastRunnable(SocketService socketservice) {
        service = socketservice;
    }

public void run()
    {
        Toast.makeText(service, service.getString(R.string.error_sync_connection), 1).show();
    }
}

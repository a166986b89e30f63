package com.draverex.lapptimeapp.service;

/**
 * Posted by the service to disconnect the chat; does nothing if the connection was cleared meanwhile.
 */
class ConnectRetryRunnable implements Runnable {
    final SmackService service;

    ConnectRetryRunnable(SmackService service) {
        this.service = service;
    }

    public void run()
    {
        if (service.connection != null)
            service.connection.disconnect();
    }
}

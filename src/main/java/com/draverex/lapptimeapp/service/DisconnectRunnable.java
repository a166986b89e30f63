package com.draverex.lapptimeapp.service;

/**
 * Posted by the service to disconnect the chat; does nothing if the connection was cleared meanwhile.
 */
class DisconnectRunnable implements Runnable {
    /**
     * The connection is read when the runnable runs, not when it is posted.
     */
    final SmackService service;

    DisconnectRunnable(SmackService service) {
        this.service = service;
    }

    public void run()
    {
        if (service.connection != null)
            service.connection.disconnect();
    }
}

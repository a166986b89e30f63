/*
 * Delayed status transition: it always clears the service's ignoreUntil, then replaces the app
 * status with newStatus only if the current status still equals expectedStatus.
 */
package com.draverex.lapptimeapp.service;

import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.DraverexStatus.Status;

class StatusUpdateRunnable implements Runnable {
    final Status expectedStatus;
    final SocketService service;
    final Status newStatus;

    StatusUpdateRunnable(SocketService service, Status expectedStatus, Status newStatus) {
        this.service = service;
        this.expectedStatus = expectedStatus;
        this.newStatus = newStatus;
    }

    public void run()
    {
        service.ignoreUntil = 0L;
        // Compare-and-set: expecting A and setting B, a status already changed to C stays C, and a
        // null status is left as is.
        if (service.app.getDraverexStatus() != null && service.app.getDraverexStatus().status == expectedStatus)
            service.app.setDraverexStatus(new DraverexStatus(newStatus));
    }
}

package com.draverex.lapptimeapp.bus.event;

import com.draverex.lapptimeapp.model.DraverexStatus;

/**
 * The current draverex status, posted whenever the status or the draverex is set.
 */
public class DraverexStatusEvent {

    /**
     * May be null, because DraverexApp posts the stored status as it is.
     */
    public DraverexStatus status;

    public DraverexStatusEvent(DraverexStatus status) {
        this.status = status;
    }
}

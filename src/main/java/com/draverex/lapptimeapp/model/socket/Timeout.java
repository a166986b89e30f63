/*
 * Plain holder pairing a timeout flag with a user id, with every field public.
 */
package com.draverex.lapptimeapp.model.socket;

public class Timeout {

    public boolean timeout;
    public String userId;

    public Timeout() {
    }

    public Timeout(boolean timeout, String userId) {
        this.timeout = timeout;
        this.userId = userId;
    }
}

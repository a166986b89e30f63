/*
 * Wraps a failed billing call's response code and message in an IabResult, so the blocking
 * IabHelper methods can throw what listeners are later given.
 */
package com.draverex.lapptimeapp.billing;

/**
 * A failed billing operation of IabHelper, carrying its result.
 */
public class BillingException extends Exception {
    private final IabResult result;

    public BillingException(int response, String message) {
        this(response, message, null);
    }

    public BillingException(int response, String message, Exception cause) {
        super(message, cause);
        this.result = new IabResult(response, message);
    }

    public IabResult getResult() {
        return result;
    }
}

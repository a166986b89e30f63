package com.draverex.lapptimeapp.billing;

/**
 * The outcome of a billing operation: the billing service's response code (or one of IabHelper's
 * own, which are negative) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success. Every other service code and all of the helper's negative
        // codes are failures.
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}

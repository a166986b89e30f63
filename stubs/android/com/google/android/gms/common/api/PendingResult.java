/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (play-services-base),
 * which can't be had here. Written from its callers in LocationBaseActivity: the stand-in's APIs answer at
 * once, and setResultCallback hands that result to the callback on the main thread, as the real one does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Every call posts again here; the real result refuses a second callback.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (play-services-base),
 * which can't be had here. LocationSettingsCallback implements it.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}

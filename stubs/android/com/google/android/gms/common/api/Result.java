/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Result (play-services-base), which
 * can't be had here: what a PendingResult delivers.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}

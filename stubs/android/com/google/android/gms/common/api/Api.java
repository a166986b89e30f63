/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base), which can't
 * be had here. Only the type that GoogleApiClient.Builder.addApi takes and LocationServices.API has.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
        }
    }
}

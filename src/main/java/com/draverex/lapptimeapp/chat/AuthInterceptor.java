/*
 * OkHttp interceptor that adds a basic Authorization header and a Token header to each request
 * before passing it on.
 */
package com.draverex.lapptimeapp.chat;

import com.draverex.lapptimeapp.app.AppConstants;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class AuthInterceptor implements Interceptor {
    final AuthenticatedClient owner;

    AuthInterceptor(AuthenticatedClient owner) {
        this.owner = owner;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The token is read from ImageLoader when the request runs, so it reflects the latest
        // getPicasso call.
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", AppConstants.getDefaultBasicAuth()).addHeader("Token", ImageLoader.authToken).build());
    }
}

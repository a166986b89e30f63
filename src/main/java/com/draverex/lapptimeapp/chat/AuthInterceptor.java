package com.draverex.lapptimeapp.chat;

import com.draverex.lapptimeapp.app.AppConstants;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.UnknownHostException;

class AuthInterceptor implements Interceptor {
    final AuthenticatedClient owner;

    AuthInterceptor(AuthenticatedClient owner) {
        this.owner = owner;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws EOFException, InterruptedIOException, MalformedURLException, ProtocolException, UnknownHostException {
        return chain.proceed(chain.request().newBuilder().addHeader("Authorization", AppConstants.getDefaultBasicAuth()).addHeader("Token", ImageLoader.authToken).build());
    }
}

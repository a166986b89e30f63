/*
 * Picasso downloader whose OkHttp client carries AuthInterceptor, so each image fetch it makes
 * sends the auth headers.
 */
package com.draverex.lapptimeapp.chat;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;

class AuthenticatedClient extends OkHttpDownloader {
    public AuthenticatedClient(Context context) {
        super(context);
        addAuthInterceptor();
    }

    private void addAuthInterceptor() {
        getClient().interceptors().add(new AuthInterceptor(this));
    }
}

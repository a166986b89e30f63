/*
 * Hands out one shared Picasso instance built on AuthenticatedClient. Each call first refreshes
 * the static token that the interceptor sends, using an empty token when there is no app or user
 * profile.
 */
package com.draverex.lapptimeapp.chat;

import android.content.Context;

import com.draverex.lapptimeapp.app.DraverexApp;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    private static Picasso picasso;
    static String authToken = "";

    public static Picasso getPicasso(Context context) {
        if (DraverexApp.getInstance() != null && DraverexApp.getInstance().getUserProfile() != null) {
            authToken = DraverexApp.getInstance().getUserProfile().token;
        } else {
            authToken = "";
        }
        // Picasso is built once, with the first context passed in; later contexts only affect the
        // token refresh.
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(new AuthenticatedClient(context));
            picasso = builder.build();
        }
        return picasso;
    }
}

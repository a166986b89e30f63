/*
 * Stand-in for SocialAuth for Android's org.brickred.socialauth.android.SocialAuthAdapter, which can't be
 * had here. Written from LoginActivity, LoginButtonClickListener, SocialAuthDialogListener,
 * SocialAuthProfileListener and util/LinkedInProfileTask, util/FacebookProfileTask. The real adapter signs
 * in through the provider's web dialog and then calls the provider; no provider can be reached here.
 * authorize() answers the DialogListener at once (on the main thread), signed in with a new access
 * grant, or as the user left the dialog (setDialogEnd); the provider then answers with what a test
 * or a try gave the stand-in: the profile (setProfile) and the body of its API calls
 * (setApiResponse), or an error when none was given.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.exception.SocialAuthException;
import org.brickred.socialauth.util.AccessGrant;
import org.brickred.socialauth.util.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class SocialAuthAdapter {

    public enum Provider {
        FACEBOOK("facebook"), TWITTER("twitter"), LINKEDIN("linkedin");

        private String name;

        Provider(String name) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Where the provider's web dialog returns after sign-in. There is no dialog here, so it is
         * not kept.
         */
        public void setCallBackUri(String callbackUri) {
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Stands in for org.brickred.socialauth.AuthProvider, the provider signed in with, with the
     * members the code calls: its access grant, its id and its API.
     */
    public static final class AuthProvider {

        private final String providerId;
        private final AccessGrant accessGrant;

        AuthProvider(String providerId, AccessGrant accessGrant) {
            this.providerId = providerId;
            this.accessGrant = accessGrant;
        }

        public AccessGrant getAccessGrant() {
            return accessGrant;
        }

        public String getProviderId() {
            return providerId;
        }

        /**
         * Answers any call with the body given through setApiResponse (status 200), or throws when
         * none was given, as an unreachable provider would.
         */
        public Response api(String url, String methodType, Map<String, String> params, Map<String, String> headerParams, String body) throws Exception {
            // The method, parameters, headers and body are ignored, so every URL gets the same
            // answer; the real provider sends them.
            if (apiResponse == null) {
                throw new SocialAuthException("No response for " + url);
            }
            // Response only reads an HttpURLConnection, and its constructor is package-private.
            Constructor<Response> constructor = Response.class.getDeclaredConstructor(HttpURLConnection.class);
            constructor.setAccessible(true);
            return constructor.newInstance(new AnsweredConnection(new URL(url), apiResponse));
        }
    }

    /**
     * A connection that is already answered: status 200 and the given body.
     */
    private static final class AnsweredConnection extends HttpURLConnection {

        private final String body;

        AnsweredConnection(URL url, String body) {
            super(url);
            this.body = body;
            responseCode = HTTP_OK;
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }

    private static volatile Profile profile;
    private static volatile String apiResponse;
    private static volatile String dialogEnd;

    private final DialogListener dialogListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AuthProvider currentProvider;

    public SocialAuthAdapter(DialogListener listener) {
        dialogListener = listener;
    }

    /**
     * The profile that the provider signed in with answers getUserProfileAsync with; null makes it
     * answer an error.
     */
    public static void setProfile(Profile userProfile) {
        profile = userProfile;
    }

    /**
     * The body that the provider's API answers every call with; null makes the calls fail.
     */
    public static void setApiResponse(String responseBody) {
        apiResponse = responseBody;
    }

    /**
     * How the user leaves the next dialog: "cancel", "back", or the message of an error that the
     * dialog shows; null (the default, and after that dialog) signs in.
     */
    public static void setDialogEnd(String end) {
        dialogEnd = end;
    }

    /**
     * Signs in with the provider at once (the real one shows the provider's web dialog in the
     * context) and answers the dialog listener with the provider's name, on the main thread once
     * this call has returned, as the real dialog does; or ends as setDialogEnd said.
     */
    public void authorize(Context context, Provider provider) {
        final String end = dialogEnd;
        dialogEnd = null;
        // The grant's key and secret are random strings, not tokens issued by a provider as in the
        // real grant.
        currentProvider = new AuthProvider(provider.toString(),
                new AccessGrant(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        final Bundle values = new Bundle();
        values.putString("provider", provider.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (end == null) {
                    dialogListener.onComplete(values);
                } else if (end.equals("cancel")) {
                    dialogListener.onCancel();
                } else if (end.equals("back")) {
                    dialogListener.onBack();
                } else {
                    dialogListener.onError(new SocialAuthError(end, new SocialAuthException(end)));
                }
            }
        });
    }

    public AuthProvider getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Answers the listener on the main thread with the given profile, marked with the provider it
     * came from, or with an error when none was given.
     */
    public void getUserProfileAsync(final SocialAuthListener<Profile> listener) {
        final Profile userProfile = profile;
        final String providerId = currentProvider.getProviderId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userProfile == null) {
                    listener.onError(new SocialAuthError("No profile given", new SocialAuthException("No profile given")));
                    return;
                }
                // Every call hands out the same Profile object given to setProfile, so this
                // provider id sticks to it; the real adapter builds a new profile per fetch.
                userProfile.setProviderId(providerId);
                listener.onExecute(providerId, userProfile);
            }
        });
    }
}

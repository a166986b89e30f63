/*
 * Stand-in for SocialAuth for Android's org.brickred.socialauth.android.SocialAuthListener, which can't be
 * had here: the answer of an adapter call such as getUserProfileAsync. SocialAuthProfileListener
 * implements it.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}

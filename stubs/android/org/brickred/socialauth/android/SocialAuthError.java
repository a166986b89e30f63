/*
 * Stand-in for SocialAuth for Android's org.brickred.socialauth.android.SocialAuthError, which can't be had
 * here: the error handed to the listeners, with the exception behind it.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Throwable {

    public SocialAuthError(String message, Exception e) {
        super(message, e);
    }
}

/*
 * Stand-in for SocialAuth for Android's org.brickred.socialauth.android.DialogListener, which can't be had
 * here: the answer of SocialAuthAdapter.authorize. SocialAuthDialogListener implements it.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}

package com.draverex.lapptimeapp;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For Robolectric, the app's host here (robolectric.properties names it): RxJava looks up
 * android.os.Build$VERSION through the JVM's own class loader, where it finds android-all's class
 * without Robolectric's shadows, whose static initializer fails; every observeOn (the app's
 * AppObservable) would then fail. It gets the version of the Android that Robolectric runs.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}

package com.draverex.lapptimeapp;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1.0.16 reads Build.VERSION through the JVM's system class loader, which holds the plain
 * android-all of the class path (not Robolectric's): its Build can't initialize there, and the
 * first observeOn fails. Here RxJava reads the SDK level of the running sandbox instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}

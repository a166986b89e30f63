package com.draverex.lapptimeapp.shadows;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the JVM's system class loader for android.os.Build$VERSION, which there is the
 * uninstrumented android-all class, whose initializer fails: it is answered with Robolectric's
 * SDK level, as on a device. Registered in robolectric.properties.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        // This reads the instrumented Build, so the answer follows the SDK level that the test's
        // configuration picks.
        return Build.VERSION.SDK_INT;
    }
}

package com.draverex.lapptimeapp.shadows;

import android.content.ContentResolver;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;

/**
 * Answers of a device that Robolectric doesn't give.
 */
public final class DeviceShadows {

    private DeviceShadows() {
    }

    /**
     * The Visualizer's capture limits (Robolectric answers none), and a count of the live ones.
     */
    @Implements(Visualizer.class)
    public static class CaptureVisualizer extends ShadowVisualizer {

        /**
         * Robolectric's own Visualizer gives no capture limits, so these two answer as a device
         * would.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Index 0 is the smallest capture size and index 1 the largest, the order the platform
            // method uses.
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // The platform gives this rate in milliHertz, so 20000 is 20 captures a second.
            return 20000;
        }

        /**
         * Visualizers that the app has listened to and not released.
         */
        public static int listening;

        @Implementation
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
            // Every call adds one, so setting a listener twice on one visualizer counts twice. The
            // count is static and outlives each test, so tests compare it with a value read
            // beforehand.
            listening++;
            return super.setDataCaptureListener(listener, rate, waveform, fft);
        }

        @Implementation
        protected void native_release() {
            // Any release subtracts one, even from a visualizer that never had a listener set.
            listening--;
            super.native_release();
        }
    }

    /**
     * The media scanner, which Android asks for a content address when a camera intent names a
     * file (Robolectric has no media provider): it answers with the file.
     */
    @Implements(MediaStore.class)
    public static class MediaScanner extends ShadowMediaStore {

        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }
}

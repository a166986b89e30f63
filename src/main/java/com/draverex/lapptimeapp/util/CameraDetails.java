/*
 * Mutable holder that CameraSupport.getCameraInfo fills with one camera's facing constant and
 * sensor orientation in degrees.
 */
package com.draverex.lapptimeapp.util;

public class CameraDetails {
    public int facing;
    public int orientation;
}

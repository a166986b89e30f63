/*
 * Chooses one CameraSupport in the constructor, by API level, and forwards camera counting,
 * opening, facing checks and info lookups to it. getDisplayOrientation builds on those lookups. It
 * combines the current screen rotation with the camera's sensor orientation to get the degrees a
 * preview has to be turned.
 */
package com.draverex.lapptimeapp.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraHelper {

    /**
     * Set once in the constructor and used by every method after that.
     */
    private final CameraSupport cameraSupport;

    public CameraHelper(Context context) {
        // Gingerbread (API level 9) is where Camera.getNumberOfCameras and Camera.open(int) appear,
        // so older devices get the single-camera fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            cameraSupport = new ModernCameraSupport();
        else
            cameraSupport = new LegacyCameraSupport(context);
    }

    public int getCameraCount() {
        return cameraSupport.getNumberOfCameras();
    }

    /**
     * On the legacy path the id is ignored and the default camera is opened.
     */
    public Camera getCamera(int cameraId) {
        return cameraSupport.openCamera(cameraId);
    }

    public boolean hasFrontCamera() {
        return cameraSupport.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return cameraSupport.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public void getCameraInfo(int cameraId, CameraDetails cameraDetails) {
        cameraSupport.getCameraInfo(cameraId, cameraDetails);
    }

    /**
     * Takes android device screen orientation into consideration
     */
    public int getDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // A rotation outside the four Surface constants leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        CameraDetails cameraDetails = new CameraDetails();
        getCameraInfo(cameraId, cameraDetails);

        int result;
        // Example for a front camera with sensor 270 and the screen at 90: (270 + 90) % 360 = 0.
        if (cameraDetails.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraDetails.orientation + degrees) % 360;
        } else {  // back-facing
            // Example for a back camera with sensor 90 and the screen at 270: (90 - 270 + 360) %
            // 360 = 180. Adding 360 keeps the value non-negative before the modulo.
            result = (cameraDetails.orientation - degrees + 360) % 360;
        }

        return result;
    }

}

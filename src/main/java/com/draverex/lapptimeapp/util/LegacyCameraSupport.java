/*
 * Single-camera CameraSupport that relies on the system camera feature flag and the no-argument
 * Camera.open. It reports at most one camera, which is back-facing. Whatever id is passed, it
 * gives fixed info: facing back with orientation 90.
 */
package com.draverex.lapptimeapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class LegacyCameraSupport implements CameraSupport {

    private final Context context;

    public LegacyCameraSupport(Context applicationContext) {
        this.context = applicationContext;
    }

    @Override
    public int getNumberOfCameras() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        // cameraId is ignored; the no-argument open picks the device's default camera.
        return Camera.open();
    }

    @Override
    public boolean hasCameraFacing(int cameraFacing) {
        // Only a back-facing query can be true, and only when the camera feature exists.
        switch (cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                return hasCameraFeature();
            default:
                return false;
        }
    }

    @Override
    public void getCameraInfo(int cameraId, CameraDetails cameraDetails) {
        cameraDetails.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraDetails.orientation = 90;
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

}

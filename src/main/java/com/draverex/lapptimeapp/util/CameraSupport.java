/*
 * Contract that lets CameraHelper count, open and describe cameras the same way on old and new API
 * levels.
 */
package com.draverex.lapptimeapp.util;

import android.hardware.Camera;

public interface CameraSupport {
    int getNumberOfCameras();
    Camera openCamera(int cameraId);
    boolean hasCameraFacing(int cameraFacing);
    void getCameraInfo(int cameraId, CameraDetails cameraDetails);
}

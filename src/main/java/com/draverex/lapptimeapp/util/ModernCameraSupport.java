/*
 * CameraSupport for API 9 and up that uses the multi-camera Camera API directly. It counts and
 * opens cameras by id and copies Camera.CameraInfo facing and orientation into CameraDetails.
 * hasCameraFacing scans the ids in order and reports whether any camera has the requested facing.
 */
package com.draverex.lapptimeapp.util;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ModernCameraSupport implements CameraSupport {

    @Override
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public boolean hasCameraFacing(int cameraFacing) {
        return findCameraIdByFacing(cameraFacing) != -1;
    }

    @Override
    public void getCameraInfo(int cameraId, CameraDetails cameraDetails) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        cameraDetails.facing = cameraInfo.facing;
        cameraDetails.orientation = cameraInfo.orientation;
    }

    private int findCameraIdByFacing(int cameraFacing) {
        // -1 means no camera matched. The scan stops at the lowest matching id and reuses one
        // CameraInfo for every query.
        int cameraId = -1;

        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

}

/*
 * Owns the camera device and a GPUImage preview shown inside a container layout. startCamera opens
 * the camera by id, builds a fresh GLSurfaceView and GPUImage, and picks a picture size from the
 * container's dimensions. It then turns on continuous-picture focus when supported and hands the
 * camera to GPUImage with the display orientation and a mirror flag. nextCamera and switchCamera
 * release the device before reopening it, but restartCamera does not, so callers pair it with
 * pauseCamera as the picture-done task does. gpuImage, camera, cameraHelper and surfaceView are
 * package-visible so the fragment and the save task can use them.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

import com.draverex.lapptimeapp.util.CameraDetails;
import com.draverex.lapptimeapp.util.CameraHelper;

import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import timber.log.Timber;

class CameraPreviewManager
{

    private Activity activity;
    GPUImage gpuImage;
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter filter;
    Camera camera;
    private int cameraId;
    CameraHelper cameraHelper;
    private FrameLayout container;
    GLSurfaceView surfaceView;
    /**
     * Starts true; it decides both preview mirroring for a front camera and the direction of the
     * save-time rotation.
     */
    private boolean useFront;

    public CameraPreviewManager(Activity activity1, CameraHelper camerahelper, FrameLayout framelayout)
    {
        cameraId = 0;
        useFront = true;
        activity = activity1;
        cameraHelper = camerahelper;
        container = framelayout;
    }

    // Prefers sizes matching the aspect ratio, then the one closest in height
    public static Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int width, int height)
    {
        Timber.v("----- WxH " + width + " x " + height);
        // Example: a 1080 x 1920 container gives a target of 0.5625, so a 720 x 1280 size (0.5625)
        // competes on height distance while a 1280 x 720 size (about 1.78) is skipped in this
        // pass.
        double targetRatio = (double)width / height;
        Camera.Size optimalSize = null;
        // A null list gives a null result, which startCamera checks before setting the picture
        // size.
        if (sizes != null)
        {
            double minDiff = Double.MAX_VALUE;
            Camera.Size bestSize = null;
            for (Iterator<Camera.Size> iterator = sizes.iterator(); iterator.hasNext();)
            {
                Camera.Size candidate = iterator.next();
                Timber.v("----- camera size WxH " + candidate.width + " x " + candidate.height);
                // The negated test accepts ratios within 0.1 of the target, inclusive; because the
                // height test is strict, a tie keeps the earlier size.
                if (!(Math.abs((double)candidate.width / candidate.height - targetRatio) > 0.1))
                {
                    if (Math.abs(candidate.height - height) < minDiff)
                    {
                        minDiff = Math.abs(candidate.height - height);
                        bestSize = candidate;
                    }
                }
            }

            // Pass 2 ignores the aspect ratio and takes the height closest to the requested one.
            if (bestSize == null)
            {
                double minDiffAnyRatio = Double.MAX_VALUE;
                Iterator<Camera.Size> iterator = sizes.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    Camera.Size candidate = iterator.next();
                    if (Math.abs(candidate.height - height) < minDiffAnyRatio)
                    {
                        minDiffAnyRatio = Math.abs(candidate.height - height);
                        bestSize = candidate;
                    }
                } while (true);
            }
            Timber.v("----- OPTIMAL " + bestSize.width + " x " + bestSize.height);
            optimalSize = bestSize;
        }
        return optimalSize;
    }

    private Camera openCamera(int id)
    {
        Camera opened;
        try
        {
            // Any exception while opening is printed and turned into null, and startCamera then
            // does nothing else.
            opened = cameraHelper.getCamera(id);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            opened = null;
        }
        return opened;
    }

    private void releaseCamera()
    {
        if (camera != null)
        {
            // The preview is stopped and its callback cleared before release, and the field is
            // nulled so a second call does nothing.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void startCamera(int id)
    {
        camera = openCamera(id);
        if (camera != null)
        {
            // Every start replaces the container's views with a new GLSurfaceView and creates a
            // new GPUImage, dropping the previous ones.
            setupPreview();
            android.hardware.Camera.Parameters parameters = camera.getParameters();
            // Before the container is laid out its width is 0, so no picture size is chosen and
            // the camera keeps its default.
            if (container.getWidth() > 0)
            {
                Camera.Size size = chooseOptimalSize(parameters.getSupportedPictureSizes(), container.getWidth(), container.getHeight());
                if (size != null)
                {
                    parameters.setPictureSize(size.width, size.height);
                }
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // All parameter changes go to the camera in one setParameters call, and the preview
            // size is then read back from the camera.
            camera.setParameters(parameters);
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            Timber.v("------ previewSize " + previewSize.width + " x " + previewSize.height);
            int displayOrientation = cameraHelper.getDisplayOrientation(activity, cameraId);
            CameraDetails cameradetails = new CameraDetails();
            cameraHelper.getCameraInfo(cameraId, cameradetails);
            boolean flipHorizontal;
            // The preview is mirrored only for a front-facing camera while useFront is on.
            if (cameradetails.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && useFront)
            {
                flipHorizontal = true;
            } else
            {
                flipHorizontal = false;
            }
            // The last argument false means no vertical flip.
            gpuImage.setUpCamera(camera, displayOrientation, flipHorizontal, false);
        }
    }

    public int getCameraId()
    {
        return cameraId;
    }

    public boolean isUseFront()
    {
        return useFront;
    }

    public void nextCamera()
    {
        releaseCamera();
        // Wraps around: with 2 cameras, id 1 advances to 0.
        cameraId = (cameraId + 1) % cameraHelper.getCameraCount();
        startCamera(cameraId);
    }

    public void pauseCamera()
    {
        releaseCamera();
    }

    /**
     * Opens the camera without releasing it first, so the current one must already be released, as
     * pauseCamera does.
     */
    public void restartCamera()
    {
        startCamera(cameraId);
    }

    /**
     * Only stores the id; it takes effect at the next start.
     */
    public void setCameraId(int id)
    {
        cameraId = id;
    }

    public void setFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter e)
    {
        filter = e;
    }

    public void setUseFront(boolean front)
    {
        useFront = front;
    }

    public void setupPreview()
    {
        surfaceView = new GLSurfaceView(activity);
        container.removeAllViews();
        container.addView(surfaceView);
        gpuImage = new GPUImage(activity);
        gpuImage.setGLSurfaceView(surfaceView);
    }

    /**
     * Toggles mirroring and reopens the same camera id; which camera is open does not change.
     */
    public void switchCamera()
    {
        useFront = !useFront;
        releaseCamera();
        startCamera(cameraId);
    }
}

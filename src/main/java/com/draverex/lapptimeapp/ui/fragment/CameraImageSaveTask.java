/*
 * Background task that turns raw camera JPEG bytes into a filtered picture file. It writes the
 * bytes to original.jpg in the pictures directory and decodes a downsampled bitmap. It then
 * straightens that bitmap from the file's EXIF data, rotates it for the current camera and saves
 * it with the preview's GPUImage filter applied. The fragment supplies the directory lookup, the
 * EXIF fix and the bitmap writing. The preview manager supplies the camera id, the front flag and
 * the GPUImage instance. doInBackground forwards to saveImage, and subclasses read saved once it
 * returns.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.draverex.lapptimeapp.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;

class CameraImageSaveTask extends AsyncTask
{

    private byte data[];
    private File file;
    private CameraPreviewManager helper;
    final MyCameraFragment fragment;
    /**
     * Set once the filtered picture is in the file; the post-execute step reads it.
     */
    boolean saved;

    public CameraImageSaveTask(MyCameraFragment mycamerafragment, byte bytes[], File file1, CameraPreviewManager camerapreviewmanager)
    {
        super();
        fragment = mycamerafragment;
        data = bytes;
        file = file1;
        helper = camerapreviewmanager;
    }

    protected Void saveImage(Void params[])
    {
        try
        {
            File picturesDir = ImageUtils.getPicturesDir(fragment.getActivity());
            // Returns without saving, saved left false, when there is no pictures directory or
            // the preview has gone.
            if (picturesDir == null || helper == null || helper.gpuImage == null)
            {
                return null;
            }
            // The raw bytes go to a file first because fixRotationExif takes a file path, not the
            // byte array.
            File originalFile = new File(picturesDir, "original.jpg");
            try (FileOutputStream out = new FileOutputStream(originalFile)) {
                out.write(data);
            }
            // The sampling decoder is given 1400 by 1400 as the requested size.
            Bitmap bitmap = ImageUtils.decodeByteArraySampled(data, 1400, 1400);
            Bitmap uprightBitmap = fragment.fixRotationExif(bitmap, originalFile.getAbsolutePath());
            Timber.v("------ camera loader camera id: " + helper.getCameraId());
            // The display orientation for the current camera id is the base for the extra rotation
            // chosen below.
            int displayOrientation = helper.cameraHelper.getDisplayOrientation(fragment.getActivity(), helper.getCameraId());
            Timber.v("-------- mCameraHelper  getCameraDisplayOrientation " + displayOrientation);
            int rotation;
            // The front camera id with useFront adds 90 degrees, and any other case subtracts 90.
            // Example: an orientation of 90 gives 180 on front, or 0 otherwise, and 0 skips the
            // rotation.
            if (helper.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT && helper.isUseFront())
            {
                rotation = displayOrientation + 90;
            } else
            {
                rotation = displayOrientation - 90;
            }
            Timber.v("-------- orientation + 90 " + rotation);
            Bitmap rotatedBitmap;
            // The modulo test also skips full turns: a front display orientation of 270 gives 360,
            // and 360 % 360 is 0, so the upright bitmap is used as is.
            if (rotation % 360 != 0)
            {
                rotatedBitmap = ImageUtils.rotateBitmap(uprightBitmap, rotation);
            } else
            {
                rotatedBitmap = uprightBitmap;
            }
            // saved takes the result of saveBitmap, which receives the GPUImage filter output of
            // the rotated bitmap.
            saved = fragment.saveBitmap(file, helper.gpuImage.getBitmapWithFilterApplied(rotatedBitmap));
        }
        catch (Exception exception)
        {
            // Any exception, including a failed write of original.jpg, is only printed, and saved
            // keeps its value, which is false for a new task.
            exception.printStackTrace();
        }
        // Cleared on both the success and the failure path, so the finished task no longer holds
        // the byte array.
        data = null;
        return null;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return saveImage((Void[])params);
    }
}

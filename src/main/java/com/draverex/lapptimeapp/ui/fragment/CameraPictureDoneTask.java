package com.draverex.lapptimeapp.ui.fragment;

import com.draverex.lapptimeapp.ui.activity.MyCameraActivity;

import java.io.File;

/**
 * Save task that, when done, tells the hosting activity that the picture is ready.
 */
class CameraPictureDoneTask extends CameraImageSaveTask
{

    final CameraPictureCallback callback;

    CameraPictureDoneTask(CameraPictureCallback camerapicturecallback, byte data[], File file, CameraPreviewManager camerapreviewmanager)
    {
        super(camerapicturecallback.fragment, data, file, camerapreviewmanager);
        callback = camerapicturecallback;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        handleResult((Void)obj);
    }

    protected void handleResult(Void result)
    {
        // Skips the callback when the fragment is detached, which avoids a null activity cast.
        if (callback.fragment.isAdded())
        {
            // Busy is cleared 300 ms later and not at once, which blocks an immediate second
            // capture.
            callback.fragment.resetBusyDelayed(false, 300L);
            ((MyCameraActivity)callback.fragment.getActivity()).showConfirmFragment();
        }
    }
}

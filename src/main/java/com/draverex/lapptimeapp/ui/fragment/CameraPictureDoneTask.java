package com.draverex.lapptimeapp.ui.fragment;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.activity.MyCameraActivity;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.io.File;

/**
 * Save task that, when done, tells the hosting activity that the picture is ready, or the user
 * that it could not be saved.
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
            if (saved)
            {
                ((MyCameraActivity)callback.fragment.getActivity()).showConfirmFragment();
            } else
            {
                // Nothing to confirm: the user is told, and the stopped preview starts again.
                MessageUtils.showMessage(callback.fragment.getActivity(), callback.fragment.getString(R.string.error_saving_photo));
                callback.fragment.cameraController.pauseCamera();
                callback.fragment.cameraController.restartCamera();
            }
        }
    }
}

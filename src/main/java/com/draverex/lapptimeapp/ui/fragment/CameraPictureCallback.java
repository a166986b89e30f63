package com.draverex.lapptimeapp.ui.fragment;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;

class CameraPictureCallback
    implements android.hardware.Camera.PictureCallback
{

    final MyCameraFragment fragment;

    CameraPictureCallback(MyCameraFragment mycamerafragment)
    {
        super();
        fragment = mycamerafragment;
    }

    @Override
    public void onPictureTaken(byte data[], Camera camera)
    {
        // Rendering only when dirty stops continuous redraws, and busy blocks further input while
        // the image saves.
        fragment.cameraController.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        fragment.busy = true;
        (new CameraPictureDoneTask(this, data, fragment.photoFile, fragment.cameraController)).execute(new Void[0]);
    }
}

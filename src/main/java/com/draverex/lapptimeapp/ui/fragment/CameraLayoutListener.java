/*
 * Global layout listener that waits for the fragment's surface container to be laid out, removes
 * itself so it acts once, then starts the camera through the permission check.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.Build;
import android.view.ViewTreeObserver;

class CameraLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    final MyCameraFragment fragment;

    CameraLayoutListener(MyCameraFragment mycamerafragment)
    {
        super();
        fragment = mycamerafragment;
    }

    @Override
    public void onGlobalLayout()
    {
        // Below API 16 only removeGlobalOnLayoutListener exists; removeOnGlobalLayoutListener
        // replaces it from 16.
        if (Build.VERSION.SDK_INT < 16)
        {
            fragment.mContainerSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else
        {
            fragment.mContainerSurfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Starting after layout means the container already has a non-zero width when startCamera
        // picks a picture size.
        fragment.startCameraWithPermission();
    }
}

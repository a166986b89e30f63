/*
 * Dialog button handler that requests the camera permission on the positive button; any other
 * button leaves it unrequested.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;

class CameraPermissionDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MyCameraFragment fragment;

    CameraPermissionDialogListener(MyCameraFragment mycamerafragment)
    {
        super();
        fragment = mycamerafragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            // The system reports the result to the fragment's onRequestPermissionsResult with
            // request code 20.
            fragment.requestPermissions(new String[] {
                Manifest.permission.CAMERA
            }, 20);
        }
    }
}

package com.draverex.lapptimeapp.ui.fragment;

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
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Only the positive button asks for the permission again; request code 20 identifies the
        // result for the fragment.
        if (-1 == i)
        {
            fragment.requestPermissions(new String[] {
                "android.permission.CAMERA"
            }, 20);
        }
    }
}

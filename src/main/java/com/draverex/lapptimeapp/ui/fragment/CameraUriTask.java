/*
 * Copy task for a picked image URI that, after the parent's copy handler reports success, asks the
 * camera fragment to resize its photo file.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.net.Uri;

import com.draverex.lapptimeapp.util.CopyUriToFileTask;

import java.io.File;

class CameraUriTask extends CopyUriToFileTask
{

    final MyCameraFragment fragment;

    CameraUriTask(MyCameraFragment mycamerafragment, android.support.v4.app.FragmentActivity activity, Uri uri, File file)
    {
        super(activity, uri, file);
        fragment = mycamerafragment;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onCopyFinished((Boolean)obj);
    }

    @Override
    protected void onCopyFinished(Boolean success)
    {
        // The parent handler runs first in every case, and resizing follows only when the copy
        // reported true.
        super.onCopyFinished(success);
        if (success.booleanValue())
        {
            fragment.resizeImage(fragment.photoFile);
        }
    }
}

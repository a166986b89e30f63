/*
 * Copies a picked content URI into a file in the background and, once the copy succeeds, has the
 * chat fragment upload its image file.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.net.Uri;

import com.draverex.lapptimeapp.util.CopyUriToFileTask;

import java.io.File;

class AttachmentUploadTask extends CopyUriToFileTask {

    final ChatFragment fragment;

    AttachmentUploadTask(ChatFragment fragment, android.support.v4.app.FragmentActivity context, Uri uri, File destFile) {
        super(context, uri, destFile);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(Object o) {
        onCopyFinished((Boolean) o);
    }

    @Override
    protected void onCopyFinished(Boolean success) {
        // The parent's handling runs first for both outcomes; after a failed copy nothing else
        // happens and no upload starts.
        super.onCopyFinished(success);
        if (success) {
            // Image has been successfully written to our file; let's transmit this file
            fragment.uploadImage(fragment.imageFile);
        }
    }
}

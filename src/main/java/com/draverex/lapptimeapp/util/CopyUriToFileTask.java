/*
 * Background task that copies the content behind a Uri into a local file, opening it through the
 * activity's content resolver off the main thread. The Boolean outcome goes to onCopyFinished on
 * the main thread. That method does nothing here, so a caller overrides it to react to success or
 * failure.
 */
package com.draverex.lapptimeapp.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class CopyUriToFileTask extends AsyncTask {

    private FragmentActivity context;

    private Uri uri;

    private File file;

    @Override
    protected Object doInBackground(Object[] params) {
        // The execute arguments are ignored; the uri and file come from the constructor.
        return copyInBackground();
    }

    @Override
    protected void onPostExecute(Object obj) {
        onCopyFinished((Boolean)obj);
    }

    public CopyUriToFileTask(FragmentActivity context, Uri uri, File file) {
        this.context = context;
        this.uri = uri;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {}

    protected Boolean copyInBackground(Void... params) {
        try {
            // copyStreamToFile closes the stream, whether the copy succeeds or fails.
            return ImageUtils.copyStreamToFile(context.getContentResolver().openInputStream(uri), file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A Uri the resolver cannot open is reported as a false result instead of propagating the
        // exception.
        return false;
    }

    protected void onCopyFinished(Boolean success) {}

}

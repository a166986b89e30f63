package com.draverex.lapptimeapp.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the microphone permission after the rationale dialog's positive button.
 */
class RecordPermissionDialogListener implements DialogInterface.OnClickListener {
    final AudioPlayActivity activity;

    RecordPermissionDialogListener(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button closes the dialog without a request, so the permission is not asked
        // for.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Uses request code 40 so the result reaches
            // AudioPlayActivity.onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 40);
        }
    }
}

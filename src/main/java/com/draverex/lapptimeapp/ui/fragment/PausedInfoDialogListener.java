/*
 * Turns a positive button press in the paused info dialog into a click on the paused fragment's
 * delete button, passed through the fragment's own onClick.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.DialogInterface;

/* package */ class PausedInfoDialogListener implements DialogInterface.OnClickListener {

    final PausedInfoClickListener clickListener;

    PausedInfoDialogListener(PausedInfoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        // Any other button, such as negative or neutral, does nothing.
        if (button == DialogInterface.BUTTON_POSITIVE) {
            clickListener.fragment.onClick(clickListener.fragment.mBtnDelete);
        }
    }
}

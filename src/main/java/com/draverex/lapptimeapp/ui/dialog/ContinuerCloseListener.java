/*
 * Dismisses the continue dialog on a close tap without notifying the callbacks.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

/**
 * Listener for close button in dialog.
 */
class ContinuerCloseListener implements View.OnClickListener {

    final ContinuerDialog dialog;

    ContinuerCloseListener(ContinuerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

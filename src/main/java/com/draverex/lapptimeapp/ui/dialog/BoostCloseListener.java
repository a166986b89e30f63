/*
 * Closes the boost dialog when its close button is tapped, with no callback to the parent.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

/**
 * Listener for close button in dialog.
 */
class BoostCloseListener implements View.OnClickListener {

    final BoostDialog dialog;

    BoostCloseListener(BoostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Dismisses the boutique dialog on a close tap; no purchase event is posted.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

/**
 * Listener for close button in dialog.
 */
class BoutiqueCloseListener implements View.OnClickListener {

    final BoutiqueDialog dialog;

    BoutiqueCloseListener(BoutiqueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click listener for the help dialog's close image; a tap dismisses the dialog.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final HelpDialog dialog;

    DismissClickListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

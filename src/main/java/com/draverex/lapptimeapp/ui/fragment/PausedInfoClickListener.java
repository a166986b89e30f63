/*
 * Opens an info dialog when the paused fragment's view is clicked. Its button presses go to a
 * PausedInfoDialogListener, which reaches the fragment through this listener.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.ui.dialog.InfoDialog;

/* package */ class PausedInfoClickListener implements View.OnClickListener {

    /**
     * PausedInfoDialogListener reads this field to reach the fragment's delete button.
     */
    final HomeSyncPausedFragment fragment;

    PausedInfoClickListener(HomeSyncPausedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Display a dialog
        final InfoDialog dialog =
                InfoDialog.createDeleteLappDialog(fragment.getActivity());

        dialog.show(fragment.getActivity().getSupportFragmentManager(), "Info");
        dialog.setButtonListener(new PausedInfoDialogListener(this));
    }
}

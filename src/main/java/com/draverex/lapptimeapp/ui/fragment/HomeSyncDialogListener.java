package com.draverex.lapptimeapp.ui.fragment;

import android.content.DialogInterface;

class HomeSyncDialogListener implements DialogInterface.OnClickListener
{

    final HomeSyncProgressFragment fragment;

    HomeSyncDialogListener(HomeSyncProgressFragment homesyncprogressfragment)
    {
        super();
        fragment = homesyncprogressfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Only the positive button (BUTTON_POSITIVE, -1) pauses the sync; negative, neutral and
        // dismiss do nothing.
        if (-1 == i)
        {
            fragment.pause();
        }
    }
}

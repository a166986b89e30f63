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
    public void onClick(DialogInterface dialoginterface, int which)
    {
        // Only the positive button pauses the sync; negative, neutral and dismiss do nothing.
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            fragment.pause();
        }
    }
}

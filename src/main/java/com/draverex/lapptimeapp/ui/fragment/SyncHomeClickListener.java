/*
 * Click listener for the sync home screen whose handler reads the clicked view's id and does
 * nothing else.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

class SyncHomeClickListener
    implements android.view.View.OnClickListener
{

    final SyncHomeFragment fragment;

    SyncHomeClickListener(SyncHomeFragment synchomefragment)
    {
        super();
        fragment = synchomefragment;
    }

    @Override
    public void onClick(View view)
    {
        view.getId();
    }
}

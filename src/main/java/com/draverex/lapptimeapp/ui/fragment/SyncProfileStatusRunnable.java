/*
 * When run, resets the fragment's match and then records a sync-in-progress status on the app
 * object.
 */
package com.draverex.lapptimeapp.ui.fragment;

import com.draverex.lapptimeapp.model.DraverexStatus;

class SyncProfileStatusRunnable implements Runnable {

    final SyncProfileFragment fragment;

    SyncProfileStatusRunnable(SyncProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resetMatch();
        fragment.app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
    }
}

/*
 * Forwards a click on the new version screen to the activity's download handler. ButterKnife's
 * debouncing base class drops clicks that come in quick succession, and the view binder is only
 * stored.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NewVersionDownloadClickListener extends DebouncingOnClickListener {
    final NewVersionActivity activity;
    final NewVersionActivity$$ViewBinder binder;

    NewVersionDownloadClickListener(NewVersionActivity$$ViewBinder binder, NewVersionActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onDownloadClick(v);
    }
}

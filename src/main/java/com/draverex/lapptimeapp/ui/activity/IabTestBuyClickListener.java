/*
 * Click listener that forwards the clicked view to the activity's onBuyClick; the
 * DebouncingOnClickListener base filters out repeated rapid clicks before doClick runs.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class IabTestBuyClickListener extends DebouncingOnClickListener {
    final IabTestActivity$$ViewBinder binder;
    final IabTestActivity activity;

    IabTestBuyClickListener(IabTestActivity$$ViewBinder binder, IabTestActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onBuyClick(view);
    }
}

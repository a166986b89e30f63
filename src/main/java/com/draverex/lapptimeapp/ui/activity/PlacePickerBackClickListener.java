/*
 * Forwards a click on the place picker's back control to the activity's back handler.
 * ButterKnife's debouncing base class drops clicks that come in quick succession, and the view
 * binder is only stored.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlacePickerBackClickListener extends DebouncingOnClickListener {
    final MyPlacePickerActivity activity;
    final MyPlacePickerActivity$$ViewBinder binder;

    PlacePickerBackClickListener(MyPlacePickerActivity$$ViewBinder binder, MyPlacePickerActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onBackClick(v);
    }
}

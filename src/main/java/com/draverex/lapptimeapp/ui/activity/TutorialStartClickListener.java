/*
 * Forwards a click to TutorialActivity.start, while the debouncing base class drops clicks that
 * follow too closely.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced login-text handler bound through the generated view binder.
 */
class TutorialStartClickListener extends DebouncingOnClickListener {
    final TutorialActivity activity;
    final TutorialActivity$$ViewBinder binder;

    TutorialStartClickListener(TutorialActivity$$ViewBinder binder, TutorialActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.start();
    }
}

/*
 * Deferred menu navigation: when run, it opens the home menu item matching the stored view's id,
 * but only if the home activity is still resumed.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

class HomeViewClickRunnable implements Runnable {
    final HomeActivity activity;
    final View view;

    HomeViewClickRunnable(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (HomeActivity.resumed) {
            activity.navigateToMenuItem(view.getId());
        }
    }
}

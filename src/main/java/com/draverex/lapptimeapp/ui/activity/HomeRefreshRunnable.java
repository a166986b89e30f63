/*
 * While the home activity is resumed, refreshes its views and then posts the activity's
 * clockTicker to run two seconds later.
 */
package com.draverex.lapptimeapp.ui.activity;

class HomeRefreshRunnable implements Runnable {
    final HomeActivity activity;

    HomeRefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (HomeActivity.resumed) {
            activity.refreshViews();

            activity.handler.postDelayed(activity.clockTicker, 2 * 1000);
        }
    }
}

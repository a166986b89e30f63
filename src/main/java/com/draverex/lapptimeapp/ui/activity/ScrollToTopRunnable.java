/*
 * Scrolls the place picker's list back to its first row, reaching the activity through the nearby
 * places action that posted it.
 */
package com.draverex.lapptimeapp.ui.activity;

class ScrollToTopRunnable implements Runnable {
    final NearbyPlacesAction nearbyPlacesAction;

    ScrollToTopRunnable(NearbyPlacesAction nearbyPlacesAction) {
        this.nearbyPlacesAction = nearbyPlacesAction;
    }

    @Override
    public void run() {
        nearbyPlacesAction.activity.mRecyclerView.scrollToPosition(0);
    }
}

/*
 * Takes a nearby places reply and puts its results into the picker activity's list, map and
 * adapter.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlacesEnvelope;

import rx.functions.Action1;

class NearbyPlacesAction implements Action1 {
    final MyPlacePickerActivity activity;

    NearbyPlacesAction(MyPlacePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleNearbyPlaces((NearbyPlacesEnvelope) o);
    }

    public void handleNearbyPlaces(NearbyPlacesEnvelope envelope) {

        activity.mProgressBar.setVisibility(View.GONE);


        // A null results field leaves the earlier places in place; only the progress bar is
        // hidden.
        if (envelope.results != null) {
            activity.nearbyPlaces.clear();
            activity.nearbyPlaces.addAll(envelope.results);
            activity.showNearbyPlaces(activity.nearbyPlaces);

            if (activity.placesAdapter != null) {
                activity.placesAdapter.refresh();
                // The scroll is posted so that it runs after the refresh, on a later pass of the
                // UI thread's message queue.
                activity.mRecyclerView.post(new ScrollToTopRunnable(this));
            }
        }
    }
}

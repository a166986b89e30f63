/*
 * Sends a tap on a picker row to the delegate's picker listener, with the NearbyPlace and position
 * captured when this listener was created.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlace;

/**
 * Listener for item click.
 */
class PlacePickerClickListener implements View.OnClickListener {

    final PlacePickerAdapterDelegate delegate;
    final NearbyPlace place;
    final int position;

    PlacePickerClickListener(PlacePickerAdapterDelegate delegate, NearbyPlace place, int position) {
        this.delegate = delegate;
        this.place = place;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This reads the delegate's listener field, not an item click listener; when it is null
        // the tap is dropped.
        if (delegate.listener != null) {
            delegate.listener.onItemClick(v, delegate, place, position);
        }
    }
}

/*
 * Forwards a tap on a place row to the place delegate's item click listener, together with the
 * entry and position stored at construction.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.MessageEntry;

/**
 * Listener for item click.
 */
class PlaceMineClickListener implements View.OnClickListener {

    final PlaceMineAdapterDelegate delegate;
    final MessageEntry entry;
    final int position;

    PlaceMineClickListener(PlaceMineAdapterDelegate delegate, MessageEntry entry, int position) {
        this.delegate = delegate;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null listener means the tap is ignored; it is read on each click.
        if (delegate.itemClickListener != null) {
            delegate.itemClickListener.onItemClick(v, delegate, entry, position);
        }
    }
}

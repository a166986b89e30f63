/*
 * Passes a tap on an image row to the item click listener held by the row's delegate, along with
 * the entry and position stored when this listener was created.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.MessageEntry;

/**
 * Listener for item click.
 */
class ImageMineClickListener implements View.OnClickListener {

    final ChatAdapterDelegate delegate;
    final MessageEntry entry;
    final int position;

    ImageMineClickListener(ChatAdapterDelegate delegate, MessageEntry entry, int position) {
        this.delegate = delegate;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a delegate with no listener simply ignores the
        // tap.
        if (delegate.itemClickListener != null) {
            delegate.itemClickListener.onItemClick(v, delegate, entry, position);
        }
    }
}

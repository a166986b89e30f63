/*
 * Relays a tap on a plain message row to the item click listener held by the message delegate,
 * with the entry and position fixed when this listener was built.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.MessageEntry;

/**
 * Listener for item click.
 */
class MessageMineClickListener implements View.OnClickListener {

    final MessageMineAdapterDelegate delegate;
    final MessageEntry entry;
    final int position;

    MessageMineClickListener(MessageMineAdapterDelegate delegate, MessageEntry entry, int position) {
        this.delegate = delegate;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is looked up on each click; when it is null the tap is dropped.
        if (delegate.itemClickListener != null) {
            delegate.itemClickListener.onItemClick(v, delegate, entry, position);
        }
    }
}

/*
 * Receives row taps from the chat delegates, with the tapped view, the delegate that bound the
 * row, its item and its position.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.IDisplayableItem;

public interface OnItemClickListener {

    public void onItemClick(View view, AdapterDelegate adapterDelegate,
                            IDisplayableItem item, int position);
}

/*
 * Callback for picker row taps, receiving the view, the delegate, the chosen item and its
 * position.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.IDisplayableItem;

public interface PlacePickerItemListener {

    public void onItemClick(View view, AdapterDelegate adapterDelegate,
                            IDisplayableItem item, int position);
}

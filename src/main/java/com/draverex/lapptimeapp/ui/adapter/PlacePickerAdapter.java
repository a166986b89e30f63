/*
 * Lists items for picking a place with a single delegate at view type 0, which sends row taps to
 * the given picker listener.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;

import com.draverex.lapptimeapp.model.IDisplayableItem;

import java.util.List;

public class PlacePickerAdapter extends DelegateAdapter<List<? extends IDisplayableItem>> {

    public PlacePickerAdapter(final Activity activity,
                              final List<? extends IDisplayableItem> items,
                              final PlacePickerItemListener listener) {

        super();
        delegatesManager.addDelegate(new PlacePickerAdapterDelegate(activity, 0, listener));
        setItems(items);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

}

/*
 * Turns NearbyPlace items of a displayable list into picker rows. matchesItem claims any
 * NearbyPlace. onCreateViewHolder inflates the picker row into a PlacePickerHolder that caches its
 * title and address views. onBindViewHolder fills those views and sets a click handler built from
 * this delegate, the place and its position.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.NearbyPlace;

import java.util.List;

/**
 * Rows of the place picker: the place's name and its vicinity. A tap goes to the listener with the
 * place and its position.
 */
public class PlacePickerAdapterDelegate extends AdapterDelegate<List<? extends IDisplayableItem>> {

    PlacePickerItemListener listener;

    public PlacePickerAdapterDelegate(final Activity activity, final int viewType,
                                      final PlacePickerItemListener listener) {
        super(activity, viewType);
        this.listener = listener;
    }

    /**
     * The wildcard list type lets this delegate serve lists of any IDisplayableItem subtype.
     */
    @Override
    public boolean matchesItem(List<? extends IDisplayableItem> items, int position) {
        return items.get(position) instanceof NearbyPlace;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return new PlacePickerHolder(inflater.inflate(R.layout.list_item_place_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(List<? extends IDisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        NearbyPlace place = (NearbyPlace) items.get(position);
        PlacePickerHolder placeHolder = (PlacePickerHolder) holder;

        placeHolder.mTvTitle.setText(place.getNameFormatted());
        placeHolder.mTvAddress.setText(place.vicinity);
        // The handler is replaced on each bind, so a recycled row reports its current place and
        // position.
        holder.itemView.setOnClickListener(new PlacePickerClickListener(this, place, position));
    }

    /**
     * Static, so the holder keeps no reference to the delegate. Its views are looked up once per
     * inflated row rather than on every bind.
     */
    static class PlacePickerHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        TextView mTvAddress;

        PlacePickerHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.title);
            mTvAddress = (TextView) itemView.findViewById(R.id.address);
        }
    }
}

/*
 * Binds BoutiqueItem objects to reusable list rows: getView inflates list_item_boutique only when
 * no recycled row is offered, fills its title and price text, and forwards taps to the listener
 * given at construction.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.BoutiqueItem;

import java.util.List;

/**
 * Rows of the boutique: the number of credits and the price of each product. A tap on a row goes
 * to the listener.
 */
public class BoutiqueAdapter extends ArrayAdapter<BoutiqueItem> {

    private final BoutiqueItemClickListener listener;

    public BoutiqueAdapter(Context context, List<BoutiqueItem> items, BoutiqueItemClickListener listener) {
        super(context, R.layout.list_item_boutique, items);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false, because the list adds the returned row to the
            // parent itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_boutique, parent, false);
        }
        final BoutiqueItem item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.title);
        ((TextView) view.findViewById(R.id.price)).setText(item.priceText);

        // A new click handler is set on every call, so a recycled row reports its current position
        // and item, not those of the row it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBoutiqueItemClick(v, position, item);
            }
        });
        return view;
    }
}

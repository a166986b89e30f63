package com.draverex.lapptimeapp.ui.adapter;

import android.view.View;

import com.draverex.lapptimeapp.model.BoutiqueItem;

/**
 * The listener that BoutiqueAdapter calls from each row's click.
 */
public interface BoutiqueItemClickListener {

    /**
     * Called when a product row of the boutique is tapped, with the row's position and item.
     */
    public void onBoutiqueItemClick(View view, int position, BoutiqueItem item);
}

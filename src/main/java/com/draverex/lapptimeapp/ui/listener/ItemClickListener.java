package com.draverex.lapptimeapp.ui.listener;

import android.view.View;

import com.draverex.lapptimeapp.ui.fragment.BaseFragment;

/**
 * Callback for a click on an item view.
 */
public interface ItemClickListener {
    /**
     * Passes the clicked view together with its owning fragment.
     */
    void onItemClick(View v, BaseFragment fragment);
}

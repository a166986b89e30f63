package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One row type of a DelegateAdapter: it tells which items it shows, builds their holder and binds
 * them. T is the adapter's item list.
 */
public abstract class AdapterDelegate<T> {

    protected LayoutInflater inflater;
    /**
     * Must be unique among the delegates of one adapter, since the adapter finds the delegate that
     * builds a holder by it.
     */
    protected int viewType;

    public AdapterDelegate(final Activity activity, final int viewType) {
        // The inflater comes from the activity, so the layouts it inflates use that activity's
        // theme.
        this.inflater = activity.getLayoutInflater();
        this.viewType = viewType;
    }

    public int getItemViewType() {
        return viewType;
    }

    /**
     * Asked for every position in the list until one delegate matches, so it must answer for any
     * item without throwing.
     */
    public abstract boolean matchesItem(T items, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Receives only holders built by this delegate's onCreateViewHolder, so it may cast them to
     * its own type.
     */
    public abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}

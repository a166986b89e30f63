package com.draverex.lapptimeapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the delegates of a DelegateAdapter and hands each adapter call to the delegate in charge.
 */
public class AdapterDelegatesManager<T> {

    /**
     * Kept in the order they were added: the first delegate that matches an item shows it.
     */
    private List<AdapterDelegate<T>> delegates = new ArrayList<>();

    /**
     * Order matters: a general delegate added first hides later ones that match the same items. A
     * second delegate with a view type already added is never used for holders.
     */
    public void addDelegate(AdapterDelegate<T> delegate) {
        delegates.add(delegate);
    }

    public int getItemViewType(T items, int position) {
        for (AdapterDelegate<T> delegate : delegates) {
            if (delegate.matchesItem(items, position)) {
                return delegate.getItemViewType();
            }
        }
        // Every item must be matched by some delegate, or the list fails here.
        throw new IllegalArgumentException("No AdapterDelegate matches the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        // The holder's own view type picks the delegate, so an item is bound by the delegate that
        // built its holder.
        getDelegate(holder.getItemViewType()).onBindViewHolder(items, position, holder);
    }

    private AdapterDelegate<T> getDelegate(int viewType) {
        for (AdapterDelegate<T> delegate : delegates) {
            if (delegate.getItemViewType() == viewType) {
                return delegate;
            }
        }
        throw new IllegalArgumentException("No AdapterDelegate added for view type " + viewType);
    }
}

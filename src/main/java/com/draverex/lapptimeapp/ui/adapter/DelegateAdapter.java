package com.draverex.lapptimeapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose rows are built and bound by the delegates that subclasses add to
 * delegatesManager. Subclasses give the item count.
 */
public abstract class DelegateAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The manager picks the delegate for each row from the items and the position.
     */
    protected AdapterDelegatesManager<T> delegatesManager = new AdapterDelegatesManager<>();
    /**
     * The list is kept, not copied, so changes to it show after refresh().
     */
    protected T items;

    /**
     * This does not notify the view; call refresh() afterwards, or the old rows stay on screen.
     */
    public void setItems(T items) {
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }
}

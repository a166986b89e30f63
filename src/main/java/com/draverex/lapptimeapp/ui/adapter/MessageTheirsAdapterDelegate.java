/*
 * Handles message rows from the other user by swapping in the "theirs" message layout while
 * inheriting the parent's constructor and binding. Its match test looks only at the sender, not at
 * the body type.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

public class MessageTheirsAdapterDelegate extends MessageMineAdapterDelegate {

    public MessageTheirsAdapterDelegate(final Activity activity, final int viewType,
                                        final UserProfile userProfile,
                                        final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // Any MessageEntry with isSelf false matches, whatever its content; an item of another
        // type fails the instanceof check before the cast runs.
        return (item instanceof MessageEntry
                && !((MessageEntry) item).isSelf);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Only the layout differs from the parent; the holder class is shared.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_message_theirs, parent, false));
    }
}

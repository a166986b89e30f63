/*
 * Claims place-message rows sent by the other user and inflates the "theirs" place layout,
 * inheriting the constructor and binding from the "mine" place delegate.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageBodyContainer;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

public class PlaceTheirsAdapterDelegate extends PlaceMineAdapterDelegate {

    public PlaceTheirsAdapterDelegate(final Activity activity, final int viewType,
                                      final UserProfile userProfile,
                                      final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // All three tests must pass, and the short-circuit runs both casts only after instanceof
        // succeeds. For example, a MessageEntry with isSelf false and body type PLACE matches,
        // while the same entry with isSelf true does not.
        return (item instanceof MessageEntry
                && !((MessageEntry) item).isSelf
                && ((MessageEntry) item).getMessageBodyType()
                == MessageBodyContainer.MessageBodyType.PLACE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Only the layout differs from the parent; the holder class is shared.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_place_theirs, parent, false));
    }
}

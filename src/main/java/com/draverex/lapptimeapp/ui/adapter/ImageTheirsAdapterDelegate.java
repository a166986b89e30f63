/*
 * Claims chat rows that are image messages from the other user and inflates the "theirs" image
 * layout for them, keeping the constructor and row binding of the parent image delegate.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

public class ImageTheirsAdapterDelegate extends ImageMineAdapterDelegate {

    public ImageTheirsAdapterDelegate(final Activity activity, final int viewType,
                                      final UserProfile userProfile,
                                      final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // These stay null and false for items that are not a MessageEntry; the return expression
        // tests instanceof first, so the short-circuit stops before messageEntry is dereferenced.
        MessageEntry messageEntry = null;
        boolean isSelf = false;
        if (item instanceof MessageEntry) {
            messageEntry = (MessageEntry) item;
            isSelf = messageEntry.isSelf;
        }
        // All parts must hold: an entry with isSelf false whose body value is a MessageFile of
        // type Image returns true, while the same entry with a text body fails the MessageFile
        // test and returns false.
        return item instanceof MessageEntry && !isSelf && ((messageEntry
                .messageBodyContainer.value instanceof MessageFile) && ((MessageFile)messageEntry
                .messageBodyContainer.value).type == MessageFile.Type.Image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Only the layout differs from the parent; the same holder class is reused.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_image_theirs, parent, false));
    }
}

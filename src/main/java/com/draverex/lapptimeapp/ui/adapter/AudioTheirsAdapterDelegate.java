/*
 * Shows voice messages from the other side by reusing the mine delegate's binding, sender and
 * click handling; only the matching of entries and the row layout change.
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

public class AudioTheirsAdapterDelegate extends AudioMineAdapterDelegate {

    public AudioTheirsAdapterDelegate(final Activity activity, final int viewType,
                                      final UserProfile userProfile,
                                      final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    /**
     * The test differs from the mine delegate's only in isSelf being false, so any audio entry
     * matches exactly one of the two delegates.
     */
    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // Matches only entries from the other side whose body holds a file of audio type.
        return item instanceof MessageEntry && !((MessageEntry) item).isSelf
                && ((MessageEntry) item).messageBodyContainer.value instanceof MessageFile
                && ((MessageFile) ((MessageEntry) item).messageBodyContainer.value).type == MessageFile.Type.Audio;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // The holder is still a MessageMineHolder, so the theirs layout must offer the views that
        // holder binds, such as the avatar and the play button.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_audio_theirs, parent, false));
    }
}

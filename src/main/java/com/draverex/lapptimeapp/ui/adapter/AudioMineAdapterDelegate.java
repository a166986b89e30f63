package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

/**
 * Voice messages sent by self: a play button, the time and the sender's picture.
 */
public class AudioMineAdapterDelegate extends ChatAdapterDelegate {

    public AudioMineAdapterDelegate(final Activity activity, final int viewType,
                                    final UserProfile userProfile,
                                    final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        // position must be inside the list.
        IDisplayableItem item = items.get(position);

        // Matches only entries sent by self whose body holds a file of audio type.
        return item instanceof MessageEntry && ((MessageEntry) item).isSelf
                && ((MessageEntry) item).messageBodyContainer.value instanceof MessageFile
                && ((MessageFile) ((MessageEntry) item).messageBodyContainer.value).type == MessageFile.Type.Audio;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_audio_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(List<IDisplayableItem> items, final int position, RecyclerView.ViewHolder holder) {
        // The cast holds, since only entries that passed matchesItem reach this delegate.
        final MessageEntry entry = (MessageEntry) items.get(position);
        MessageMineHolder messageHolder = (MessageMineHolder) holder;

        // Shows the sender's picture, taken from userProfile for this side's messages.
        messageHolder.bindSender(userProfile, entry);

        // The play button opens the player and the avatar the sender's picture; a delegate built
        // with a null listener ignores the clicks.
        View.OnClickListener clickListener = new ImageMineClickListener(this, entry, position);
        messageHolder.mIvAvatar.setOnClickListener(clickListener);
        messageHolder.mBtnPlayStop.setOnClickListener(clickListener);
    }
}

package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

/**
 * Text messages sent by self: the text, the time and the sender's picture.
 */
public class MessageMineAdapterDelegate extends ChatAdapterDelegate {

    public MessageMineAdapterDelegate(final Activity activity, final int viewType,
                                      final UserProfile userProfile,
                                      final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // Matches every entry sent by self, whatever its body type, so more specific delegates
        // must be checked first.
        return (item instanceof MessageEntry
                && ((MessageEntry) item).isSelf);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // The text layout must hold avatar, tv_time and tv_message, since bindSender and the text
        // line use all three.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_message_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(List<IDisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        // Only the entry is cast, so a body of any type binds without a ClassCastException. This
        // matches the rule of accepting every own entry.
        MessageEntry entry = (MessageEntry) items.get(position);
        MessageMineHolder messageHolder = (MessageMineHolder) holder;

        messageHolder.bindSender(userProfile, entry);
        // A text body shows its text; a body that no other delegate shows appears in its stored
        // form.
        messageHolder.mTvMessage.setText(entry.messageBodyContainer.toString());
        // Only the avatar takes clicks here; the text bubble gets no listener.
        messageHolder.mIvAvatar.setOnClickListener(new MessageMineClickListener(this, entry, position));
    }
}

/*
 * Shows an own image message in the chat list. matchesItem claims self entries whose body is an
 * image file. onCreateViewHolder inflates the image row into a MessageMineHolder. onBindViewHolder
 * fills the avatar and time, loads the picture, and attaches one click handler to both the avatar
 * and the picture.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.chat.ImageLoader;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

/**
 * Images sent by self: the picture, the time and the sender's picture.
 */
public class ImageMineAdapterDelegate extends ChatAdapterDelegate {

    public ImageMineAdapterDelegate(final Activity activity, final int viewType,
                                    final UserProfile userProfile,
                                    final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    /**
     * An entry passes only when all four tests hold, checked left to right: a MessageEntry, sent
     * by self, with a MessageFile body, of type Image.
     */
    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // Matches only entries sent by self whose body holds a file of image type.
        return item instanceof MessageEntry && ((MessageEntry) item).isSelf
                && ((MessageEntry) item).messageBodyContainer.value instanceof MessageFile
                && ((MessageFile) ((MessageEntry) item).messageBodyContainer.value).type == MessageFile.Type.Image;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_image_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(List<IDisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        MessageEntry entry = (MessageEntry) items.get(position);
        // The casts rely on this delegate having matched the position; a body that is not a
        // MessageFile would throw ClassCastException here.
        MessageFile messageFile = (MessageFile) entry.messageBodyContainer.value;
        MessageMineHolder messageHolder = (MessageMineHolder) holder;

        // Fills the avatar and time first; the picture is then fetched, scaled to the view's
        // measured size with fit, and cropped to fill it with centerCrop.
        messageHolder.bindSender(userProfile, entry);
        // Chat media are served with the auth headers, so they load through ImageLoader.
        ImageLoader.getPicasso(holder.itemView.getContext()).load(messageFile.url).fit().centerCrop()
                .into(messageHolder.mIvAttachImage);

        // A single handler serves both views, so a tap on either reports the same entry and
        // position; it is rebuilt on each bind so recycled rows report their current item.
        View.OnClickListener clickListener = new ImageMineClickListener(this, entry, position);
        messageHolder.mIvAvatar.setOnClickListener(clickListener);
        messageHolder.mIvAttachImage.setOnClickListener(clickListener);
    }
}

package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.chat.ImageLoader;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageBodyContainer;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

/**
 * Places sent by self: a small map of the spot, its name and address, the time and the sender's
 * picture.
 */
public class PlaceMineAdapterDelegate extends ChatAdapterDelegate {

    public PlaceMineAdapterDelegate(final Activity activity, final int viewType,
                                    final UserProfile userProfile,
                                    final OnItemClickListener itemClickListener) {
        super(activity, viewType, userProfile, itemClickListener);
    }

    /**
     * Check this delegate before MessageMineAdapterDelegate, which also matches own place entries.
     */
    @Override
    public boolean matchesItem(List<IDisplayableItem> items, int position) {
        IDisplayableItem item = items.get(position);

        // Matches entries sent by self whose body type is a place.
        return (item instanceof MessageEntry
                && ((MessageEntry) item).isSelf
                && ((MessageEntry) item).getMessageBodyType()
                == MessageBodyContainer.MessageBodyType.PLACE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // The place layout must hold avatar, tv_time, attach_image, tv_message and
        // container_message, since binding uses all five.
        return new MessageMineHolder(inflater.inflate(R.layout.list_item_place_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(List<IDisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        MessageEntry entry = (MessageEntry) items.get(position);
        // This cast assumes a PLACE body holds a MessagePlace value. matchesItem checks the body
        // type, not the value's class.
        MessagePlace messagePlace = (MessagePlace) entry.messageBodyContainer.value;
        MessageMineHolder messageHolder = (MessageMineHolder) holder;

        messageHolder.bindSender(userProfile, entry);
        // The static map comes from the app's server, so it loads with the auth headers.
        ImageLoader.getPicasso(holder.itemView.getContext()).load(messagePlace.getPlaceMapImageUrl())
                .into(messageHolder.mIvAttachImage);
        messageHolder.mTvMessage.setText(messagePlace.getNameAddressSpan());

        // The whole bubble opens the place; the map inside it takes no clicks of its own.
        View.OnClickListener clickListener = new PlaceMineClickListener(this, entry, position);
        messageHolder.mIvAvatar.setOnClickListener(clickListener);
        messageHolder.mContainerMessage.setOnClickListener(clickListener);
    }
}

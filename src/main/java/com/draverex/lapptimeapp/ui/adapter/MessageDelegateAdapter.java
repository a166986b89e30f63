/*
 * Builds the chat list adapter by registering eight row delegates, one pair per kind of row
 * (place, image, audio, plain message), each with its own view type from 0 to 7, and then hands
 * over the item list. The user's own profile goes to each "mine" delegate and the other user's
 * profile to each "theirs" delegate, while all eight share one click listener.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;

import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

public class MessageDelegateAdapter extends DelegateAdapter<List<IDisplayableItem>> {

    public MessageDelegateAdapter(final Activity activity,
                                  final List<IDisplayableItem> items,
                                  final OnItemClickListener onItemClickListener,
                                  final UserProfile myUserProfile,
                                  final UserProfile theirUserProfile) {
        super();
        delegatesManager.addDelegate(new PlaceMineAdapterDelegate(activity, 0, myUserProfile, onItemClickListener));
        delegatesManager.addDelegate(new PlaceTheirsAdapterDelegate(activity, 1, theirUserProfile, onItemClickListener));

        delegatesManager.addDelegate(new ImageMineAdapterDelegate(activity, 2, myUserProfile, onItemClickListener));
        delegatesManager.addDelegate(new ImageTheirsAdapterDelegate(activity, 3, theirUserProfile, onItemClickListener));

        delegatesManager.addDelegate(new AudioMineAdapterDelegate(activity, 4, myUserProfile, onItemClickListener));
        delegatesManager.addDelegate(new AudioTheirsAdapterDelegate(activity, 5, theirUserProfile, onItemClickListener));

        // The message pair is added last; the "theirs" message delegate accepts any MessageEntry
        // not sent by self, so its test also matches place, image and audio entries from the other
        // user.
        delegatesManager.addDelegate(new MessageMineAdapterDelegate(activity, 6, myUserProfile, onItemClickListener));
        delegatesManager.addDelegate(new MessageTheirsAdapterDelegate(activity, 7, theirUserProfile, onItemClickListener));

        setItems(items);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

}

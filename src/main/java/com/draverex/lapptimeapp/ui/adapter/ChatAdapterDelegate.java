package com.draverex.lapptimeapp.ui.adapter;

import android.app.Activity;

import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.UserProfile;

import java.util.List;

/**
 * What every chat row's delegate holds: the profile of the side it shows and the listener of its
 * clicks.
 */
public abstract class ChatAdapterDelegate extends AdapterDelegate<List<IDisplayableItem>> {

    /**
     * Set once per delegate, so every row of this delegate shows the same profile's picture.
     */
    final UserProfile userProfile;
    /**
     * Kept for the click listeners that subclasses build; this class itself never calls it.
     */
    final OnItemClickListener itemClickListener;

    public ChatAdapterDelegate(final Activity activity, final int viewType,
                               final UserProfile userProfile,
                               final OnItemClickListener itemClickListener) {
        super(activity, viewType);
        this.userProfile = userProfile;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The profile of the side this delegate shows, whose picture is the row's avatar.
     */
    public UserProfile getUserProfile() {
        return userProfile;
    }
}

/*
 * Routes taps on chat message rows to other screens, based on which adapter delegate drew the row
 * and which child view was tapped. Avatars open the delegate's user profile picture full screen,
 * image attachments open their file URL the same way, place rows ask a hosting ChatActivity to
 * show the place, and the audio play button opens an audio player for the file URL. Each branch
 * that opens something clears the fragment's scrollOnUpdate, so the next message list update does
 * not jump to the bottom.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.ui.activity.AudioPlayActivity;
import com.draverex.lapptimeapp.ui.activity.BigPictureActivity;
import com.draverex.lapptimeapp.ui.activity.ChatActivity;
import com.draverex.lapptimeapp.ui.adapter.AdapterDelegate;
import com.draverex.lapptimeapp.ui.adapter.AudioMineAdapterDelegate;
import com.draverex.lapptimeapp.ui.adapter.ImageMineAdapterDelegate;
import com.draverex.lapptimeapp.ui.adapter.MessageMineAdapterDelegate;
import com.draverex.lapptimeapp.ui.adapter.OnItemClickListener;
import com.draverex.lapptimeapp.ui.adapter.PlaceMineAdapterDelegate;

import timber.log.Timber;

class MessageItemClickListener implements OnItemClickListener {

    final ChatFragment fragment;

    MessageItemClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, AdapterDelegate adapterDelegate,
                            final IDisplayableItem data, int position) {
        // Items that are not a MessageEntry are ignored; the branches below test the delegate
        // type, not the body type, so each body cast relies on the delegate matching the body
        // kind.
        if (data instanceof MessageEntry) {
            final MessageEntry entry = (MessageEntry) data;

            // DELEGATE ONCLICK
            if (adapterDelegate instanceof PlaceMineAdapterDelegate) {
                // The body is cast before the tapped view is checked, so a place delegate's entry
                // must hold a MessagePlace even when only the avatar was tapped.
                final MessagePlace messagePlace = (MessagePlace) entry.messageBodyContainer.value;

                // Ids other than the avatar and the message container do nothing.
                switch (view.getId()) {

                    case R.id.avatar: {
                        final PlaceMineAdapterDelegate placeDelegate = (PlaceMineAdapterDelegate) adapterDelegate;

                        // Fetch the user profile attached to this delegate
                        UserProfile avatarHolder = placeDelegate.getUserProfile();

                        // Launch BigPictureActivity and keep track of transition state
                        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), avatarHolder.picture));
                        // Clearing the flag stops MessageListAction from scrolling to the last
                        // item on its next update, which sets it back to true.
                        fragment.scrollOnUpdate = false;
                        break;
                    }

                    case R.id.container_message: {
                        // The place is shown only when the host is a ChatActivity; otherwise the
                        // tap does nothing and the scroll flag stays set.
                        if (fragment.getActivity() instanceof ChatActivity) {
                            ((ChatActivity) fragment.getActivity()).showPlace(messagePlace);
                            fragment.scrollOnUpdate = false;
                        }
                        break;
                    }
                }


            } else if (adapterDelegate instanceof ImageMineAdapterDelegate) {
                // As with places, this cast runs for any tapped view, so an image delegate's entry
                // must hold a MessageFile.
                final MessageFile messageFile = (MessageFile) entry.messageBodyContainer.value;

                switch (view.getId()) {
                    case R.id.avatar: {
                        final ImageMineAdapterDelegate imageDelegate = (ImageMineAdapterDelegate) adapterDelegate;

                        // Fetch the user profile attached to this delegate
                        UserProfile avatarHolder = imageDelegate.getUserProfile();

                        // Launch BigPictureActivity and keep track of transition state
                        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), avatarHolder.picture));
                        fragment.scrollOnUpdate = false;
                        break;
                    }
                    // The attached image itself opens in the same full-screen activity, using the
                    // file URL instead of a profile picture.
                    case R.id.attach_image: {
                        // Image File was clicked
                        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), messageFile.url));
                        fragment.scrollOnUpdate = false;
                        break;
                    }
                }


            } else if (adapterDelegate instanceof MessageMineAdapterDelegate) {
                // Plain text rows react only to the avatar; taps elsewhere are ignored.
                switch (view.getId()) {
                    case R.id.avatar:
                        MessageMineAdapterDelegate messageMineDelegate = (MessageMineAdapterDelegate) adapterDelegate;
                        // Fetch the user profile attached to this delegate
                        UserProfile avatarHolder = messageMineDelegate.getUserProfile();

                        // Launch BigPictureActivity and keep track of transition state
                        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), avatarHolder.picture));
                        fragment.scrollOnUpdate = false;
                        break;
                }


            } else if (adapterDelegate instanceof AudioMineAdapterDelegate) {

                // The audio delegate's entry must likewise hold a MessageFile for this cast to
                // pass.
                final MessageFile messageFile = (MessageFile) entry.messageBodyContainer.value;

                // Add audio play functionality
                switch (view.getId()) {
                    case R.id.btn_play_stop: {
                        // Open the audio player for this file's URL
                        Timber.v("Play audio : " + messageFile.url);
                        Intent intent = AudioPlayActivity.newIntent(fragment.getActivity(), messageFile.url);
                        fragment.startActivity(intent);
                        fragment.scrollOnUpdate = false;
                        break;
                    }
                    // The avatar here behaves as it does for the other delegates.
                    case R.id.avatar: {
                        final AudioMineAdapterDelegate audioDelegate = (AudioMineAdapterDelegate) adapterDelegate;

                        // Fetch the user profile attached to this delegate
                        UserProfile avatarHolder = audioDelegate.getUserProfile();

                        // Launch BigPictureActivity and keep track of transition state
                        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), avatarHolder.picture));
                        fragment.scrollOnUpdate = false;
                        break;
                    }
                }
            }
        }
    }
}

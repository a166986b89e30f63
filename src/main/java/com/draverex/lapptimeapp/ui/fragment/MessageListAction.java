/*
 * Receives message lists from an RxJava stream and mirrors them into the fragment's adapter data.
 */
package com.draverex.lapptimeapp.ui.fragment;

import com.draverex.lapptimeapp.model.MessageEntry;

import java.util.List;

import rx.functions.Action1;

// Replaces the chat's message list and scrolls to the newest entry when requested
class MessageListAction implements Action1<List<MessageEntry>> {

    final ChatFragment fragment;
    MessageListAction(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(List<MessageEntry> entries) {
        updateMessages(entries);
    }

    public void updateMessages(List<MessageEntry> entries) {
        fragment.items.clear();
        fragment.items.addAll(entries);
        fragment.chatAdapter.notifyDataSetChanged();

        // The scroll is posted to the RecyclerView's queue rather than run directly; a tap handler
        // that cleared scrollOnUpdate skips only this one scroll, since the flag is set back to
        // true below.
        if (fragment.scrollOnUpdate) {
            fragment.mRecyclerView.post(new ScrollToLastRunnable(this));
        }
        fragment.scrollOnUpdate = true;
    }
}

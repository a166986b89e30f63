/*
 * Scrolls the fragment's message list to its last item when run; with no items the target position
 * is -1.
 */
package com.draverex.lapptimeapp.ui.fragment;

class ScrollToLastRunnable implements Runnable {
    final MessageListAction owner;

    ScrollToLastRunnable(MessageListAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.mRecyclerView.scrollToPosition(owner.fragment.items.size() - 1);
    }
}

package com.draverex.lapptimeapp.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import org.jivesoftware.smackx.chatstates.ChatState;

/**
 * Reports typing in the message field as the composing state. The paused state follows 5 seconds
 * after the last change, through the fragment's inactiveStateTask.
 */
class ComposingWatcher implements TextWatcher {

    final ChatFragment fragment;

    ComposingWatcher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the task first restarts the 5-second timer on each change. Paused therefore
        // comes 5 seconds after the last change, not the first.
        fragment.handler.removeCallbacks(fragment.inactiveStateTask);
        // Clearing the field, as sending does, is not typing: sendMessage reports active itself.
        if (s.length() > 0) {
            // This is sent on every change that leaves text, not only the first one.
            fragment.sendChatState(ChatState.composing);
            fragment.handler.postDelayed(fragment.inactiveStateTask, 5000);
        }
    }
}

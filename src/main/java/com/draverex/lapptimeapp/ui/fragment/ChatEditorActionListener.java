/*
 * Keyboard action handler for the chat input that sends the message through the fragment.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChatEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final ChatFragment fragment;

    ChatEditorActionListener(ChatFragment chatfragment)
    {
        super();
        fragment = chatfragment;
    }

    // Sends on the "done" and "send" IME actions
    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        // Returning true marks the action as consumed so the keyboard skips its default handling;
        // any other action returns false and gets that default.
        boolean handled = true;
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND)
        {
            handled = false;
        } else
        {
            fragment.sendMessage();
        }
        return handled;
    }
}

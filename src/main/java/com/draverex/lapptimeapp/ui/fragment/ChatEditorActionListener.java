package com.draverex.lapptimeapp.ui.fragment;

import android.view.KeyEvent;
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

    // Sends on the "done" (6) and "send" (4) IME actions
    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean handled = true;
        // Any other action returns false, so the default IME handling still runs.
        if (i != 6 && i != 4)
        {
            handled = false;
        } else
        {
            fragment.sendMessage();
        }
        return handled;
    }
}

/*
 * Click listener that opens the post's large image when the thumbnail is tapped and closes it when
 * the large image is tapped.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.R;

class PostFragmentClickListener
    implements android.view.View.OnClickListener
{

    final MyPostFragment fragment;

    PostFragmentClickListener(MyPostFragment mypostfragment)
    {
        super();
        fragment = mypostfragment;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.image:
            fragment.setBigImageVisible(true);
            break;

        case R.id.image_big:
            fragment.setBigImageVisible(false);
            break;

        // Other view ids are ignored, so one instance can be set on both views without affecting
        // others.
        default:
            break;
        }
    }
}

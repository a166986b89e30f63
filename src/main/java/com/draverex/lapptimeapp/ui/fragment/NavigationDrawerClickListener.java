/*
 * Click listener for navigation drawer entries that forwards the clicked view to the fragment's
 * callbacks, then closes the drawer.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

class NavigationDrawerClickListener
    implements android.view.View.OnClickListener
{

    final NavigationDrawerFragment fragment;

    NavigationDrawerClickListener(NavigationDrawerFragment navigationdrawerfragment)
    {
        super();
        fragment = navigationdrawerfragment;
    }

    @Override
    public void onClick(View view)
    {
        // Each step is skipped when its target is null, so a click still completes without
        // callbacks or a drawer.
        if (fragment.mCallbacks != null)
        {
            fragment.mCallbacks.onNavigationDrawerItemClick(view);
        }
        if (fragment.mDrawerLayout != null)
        {
            fragment.mDrawerLayout.closeDrawer(fragment.mFragmentContainerView);
        }
    }
}

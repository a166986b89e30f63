/*
 * Runnable that, when run, syncs the fragment's drawer toggle indicator with whether the drawer is
 * currently open.
 */
package com.draverex.lapptimeapp.ui.fragment;

class NavigationDrawerUpdater
    implements Runnable
{

    final NavigationDrawerFragment fragment;

    NavigationDrawerUpdater(NavigationDrawerFragment navigationdrawerfragment)
    {
        super();
        fragment = navigationdrawerfragment;
    }

    @Override
    public void run()
    {
        fragment.mDrawerToggle.syncState();
    }
}

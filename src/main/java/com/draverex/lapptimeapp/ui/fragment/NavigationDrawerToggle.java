/*
 * Drawer toggle that holds its icon at the closed-state position and rebuilds the options menu
 * whenever the drawer opens or closes.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class NavigationDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle
{

    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment navigationdrawerfragment, Activity activity, DrawerLayout drawerlayout, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(activity, drawerlayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        fragment = navigationdrawerfragment;
    }

    // Always reports a zero slide offset
    @Override
    public void onDrawerSlide(View view, float slideOffset)
    {
        super.onDrawerSlide(view, 0.0F);
    }

    @Override
    public void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        // isAdded guards getActivity, which returns null once the fragment is detached.
        if (fragment.isAdded())
        {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        // The parent's onDrawerOpened moves the icon to its open position, so resetting the slide
        // to 0 right after keeps the closed-state icon while the drawer is open.
        super.onDrawerSlide(view, 0.0F);
        if (fragment.isAdded())
        {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}

package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that always reports a zero slide offset, so the indicator never moves, and that
 * redraws the menu after open or close.
 */
class NavigationDrawerToggle extends android.support.v7.a.e
{

    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment navigationdrawerfragment, Activity activity, DrawerLayout drawerlayout, int i, int j)
    {
        super(activity, drawerlayout, i, j);
        fragment = navigationdrawerfragment;
    }

    // Always reports a zero slide offset
    @Override
    public void a(View view, float f)
    {
        super.a(view, 0.0F);
    }

    @Override
    public void b(View view)
    {
        super.b(view);
        // Redraws the options menu only while the fragment is attached.
        if (fragment.o())
        {
            fragment.j().d();
        }
    }

    @Override
    public void a(View view)
    {
        super.a(view);
        super.a(view, 0.0F);
        if (fragment.o())
        {
            fragment.j().d();
        }
    }
}

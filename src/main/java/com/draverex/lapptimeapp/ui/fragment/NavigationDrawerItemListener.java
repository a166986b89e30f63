/*
 * Callback through which the navigation drawer reports the view of a clicked entry.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

public interface NavigationDrawerItemListener
{

    public abstract void onNavigationDrawerItemClick(View view);
}

/*
 * Screen shown for a failed sync: it inflates its layout, binds its views and records a screen
 * view named Sync Fail.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

public class SyncFailFragment extends BaseFragment
{

    public SyncFailFragment()
    {
    }

    private void bindViews(View view)
    {
        ButterKnife.bind(this, view);
    }

    public static SyncFailFragment newInstance()
    {
        // The empty bundle means getArguments returns a non-null bundle for this fragment.
        Bundle bundle = new Bundle();
        SyncFailFragment syncfailfragment = new SyncFailFragment();
        syncfailfragment.setArguments(bundle);
        return syncfailfragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutinflater.inflate(R.layout.fragment_sync_fail, viewgroup, false);
        bindViews(view);
        DraverexApp.getInstance().trackScreen("Sync Fail");
        return view;
    }
}

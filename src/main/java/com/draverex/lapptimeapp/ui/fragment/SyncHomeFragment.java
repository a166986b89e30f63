/*
 * Sync screen that shows one of four child fragments (found, profile, fail or success) in its
 * container, following draverex status events from the bus. An event switches the child only when
 * its state differs from the one last shown. showSyncState replaces the child under one fixed tag,
 * so dismissBigImage can find the current child by that tag. Only a profile child can dismiss an
 * image; any other child gives false.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.DraverexStatusEvent;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;

public class SyncHomeFragment extends BaseFragment
    implements ItemClickListener
{

    /**
     * Null until the first handled event, so the first of the four statuses always replaces the
     * child.
     */
    private SyncState currentState;
    private android.view.View.OnClickListener clickListener;

    public SyncHomeFragment()
    {
        clickListener = new SyncHomeClickListener(this);
    }

    public static SyncHomeFragment newInstance()
    {
        return new SyncHomeFragment();
    }

    private void bindViews(View view)
    {
        ButterKnife.bind(this, view);
    }

    private void showSyncState(SyncState state)
    {
        currentState = state;
        switch (state)
        {
        case SYNC_FOUND:
            // commit only schedules the transaction, so findFragmentByTag returns the new child
            // only after it has run.
            getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, SyncFoundFragment.newInstance(), "sync_fragment_fragment").commit();
            break;

        case SYNC_PROFILE:
            getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, SyncProfileFragment.newInstance(), "sync_fragment_fragment").commit();
            break;

        case SYNC_FAIL:
            getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, SyncFailFragment.newInstance(), "sync_fragment_fragment").commit();
            break;

        case SYNC_SUCCESS:
            getChildFragmentManager().beginTransaction().replace(R.id.container_fragment, SyncSuccessFragment.newInstance(), "sync_fragment_fragment").commit();
            break;

        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_home, viewgroup, false);
        bindViews(view);
        DraverexApp.getInstance().trackScreen("Sync");
        return view;
    }

    public boolean dismissBigImage()
    {
        // A missing child or one of another type gives false; a profile child decides for itself.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("sync_fragment_fragment");
        boolean dismissed;
        if (fragment instanceof SyncProfileFragment)
        {
            dismissed = ((SyncProfileFragment)fragment).dismissBigImage();
        } else
        {
            dismissed = false;
        }
        return dismissed;
    }

    @Override
    public void onItemClick(View view, BaseFragment basefragment)
    {
    }

    @com.squareup.otto.Subscribe
    public void onDraverexStatusEvent(DraverexStatusEvent event)
    {
        if (event != null && event.status != null)
        {
            // Any status other than these four, such as SYNC_PROCESS, is ignored and leaves the
            // current child in place.
            switch (event.status.status)
            {
            case SYNC_PROFILE:
                // Without this check a repeated status would replace the child with a new instance
                // and reset its view.
                if (currentState != SyncState.SYNC_PROFILE)
                {
                    showSyncState(SyncState.SYNC_PROFILE);
                }
                break;

            case SYNC_FOUND:
                if (currentState != SyncState.SYNC_FOUND)
                {
                    showSyncState(SyncState.SYNC_FOUND);
                }
                break;

            case SYNC_FAIL:
                if (currentState != SyncState.SYNC_FAIL)
                {
                    showSyncState(SyncState.SYNC_FAIL);
                }
                break;

            case SYNC_SUCCESS:
                if (currentState != SyncState.SYNC_SUCCESS)
                {
                    showSyncState(SyncState.SYNC_SUCCESS);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Unregisters from the bus in onPause() and registers in onResume(), so events arrive only
     * between those calls.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BusProvider.getBus().register(this);
    }

}

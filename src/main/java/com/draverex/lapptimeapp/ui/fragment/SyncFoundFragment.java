/*
 * Fragment screen that inflates the sync-found layout and binds its one text view. It fills that
 * view with the description string formatted with the number 60, then records a screen view.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

public class SyncFoundFragment extends BaseFragment {

    @Bind(R.id.txt_sync_found)
    AppCompatTextView mTvSyncFoundBottom;

    /**
     * Create a new instance of the Sync Found fragment
     */
    public static SyncFoundFragment newInstance() {
        Bundle args = new Bundle();
        SyncFoundFragment fragment = new SyncFoundFragment();
        // An empty argument bundle is attached so that getArguments() is not null for this
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_sync_found, container, false);
        // The bound field is cleared again by ButterKnife.unbind in BaseFragment.onDestroy.
        bindViews(view);
        DraverexApp.getInstance().trackScreen("Sync Found");

        return view;
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);
        // This line must run after ButterKnife.bind, because mTvSyncFoundBottom stays null until
        // the bind is done.
        mTvSyncFoundBottom.setText(String.format(getString(R.string.screen_sync_found_description), 60));
    }

}

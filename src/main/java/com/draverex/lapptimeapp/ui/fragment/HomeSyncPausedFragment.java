/*
 * Shows the paused state of the home screen with the user's first name, a resume button and a
 * delete button. onAttach casts the parent fragment to ItemClickListener. The resume button sends
 * its clicks through onClick to that parent, while the delete button gets its own
 * PausedInfoClickListener built around this fragment. A screen view is recorded before the views
 * are bound.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;

/**
 * the home screen for the "paused" state of the draverex
 *
 */
public class HomeSyncPausedFragment extends BaseFragment implements View.OnClickListener  {

    @Bind(R.id.name) AppCompatTextView mName;
    @Bind(R.id.btn_resume) AppCompatButton mBtnResume;
    @Bind(R.id.btn_delete) AppCompatButton mBtnDelete;

    private ItemClickListener callbacks;

    public HomeSyncPausedFragment() {
        // Required empty public constructor
    }


    public static HomeSyncPausedFragment newInstance() {
        return new HomeSyncPausedFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails when the parent does not implement ItemClickListener; a null parent
        // leaves callbacks null.
        try { callbacks = (ItemClickListener) getParentFragment(); }
        catch (ClassCastException e) { throw new ClassCastException(getParentFragment().toString() + " must implement IFragmentCallbacks"); }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sync_paused, container, false);
        DraverexApp.getInstance().trackScreen("Home Sync Paused");
        initViews(view);
        return view;
    }
    private void initViews(View view) {
        ButterKnife.bind(this, view);
        // Failures such as a missing profile are caught here so that the button listeners below
        // are still set.
        try {
            mName.setText(app.getUserProfile().firstname);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        mBtnResume.setOnClickListener(this);
        mBtnDelete.setOnClickListener(new PausedInfoClickListener(this));
    }

    @Override
    public void onClick(View view) {
        // Only the resume button is wired to this method here; nothing is forwarded while
        // callbacks is null.
        if (callbacks!=null) {
            callbacks.onItemClick(view, this);
        }
    }
}

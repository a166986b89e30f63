/*
 * Shows the suspended state of the home screen. It inflates its layout, binds mName, shows the
 * user's first name and records a screen view. onAttach casts the parent fragment to
 * ItemClickListener so that onClick can pass a clicked view up to it.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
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
 * the home screen for the "suspended" state of the draverex
 *
 */
public class HomeSuspendedFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.name) AppCompatTextView mName;

    private ItemClickListener callbacks;

    public HomeSuspendedFragment() {
        // Required empty public constructor
    }


    public static HomeSuspendedFragment newInstance() {
        return new HomeSuspendedFragment();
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
        View view = inflater.inflate(R.layout.fragment_home_suspended, container, false);
        initViews(view);
        DraverexApp.getInstance().trackScreen("Home Suspended");
        return view;
    }
    private void initViews(View view) {
        ButterKnife.bind(this, view);
        // Any exception here, such as one from a missing profile, is printed rather than breaking
        // view creation, and the name keeps its layout text.
        try {
            mName.setText(app.getUserProfile().firstname);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while callbacks is null.
        if (callbacks!=null) {
            callbacks.onItemClick(view, this);
        }
    }

}

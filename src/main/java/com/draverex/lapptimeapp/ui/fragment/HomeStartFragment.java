/*
 * Shows the start state of the home screen. onCreateView inflates the layout, binds the views,
 * fills in the user's first name and the bottom explanation text, and records a screen view. A tap
 * on the start button is passed to the parent fragment, which onAttach casts to ItemClickListener.
 * While resumed, the fragment is registered on the bus and logs the locality of each
 * GeoAddressEvent it receives.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.GeoAddressEvent;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

/**
 * the home screen for the "start" state of the draverex
 *
 */
public class HomeStartFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.name) AppCompatTextView mName;
    @Bind(R.id.btn_start) ImageButton mBtnStart;
    @Bind(R.id.location_time) AppCompatTextView mLocationTime;

    private ItemClickListener callbacks;

    public HomeStartFragment() {
        // Required empty public constructor
    }


    public static HomeStartFragment newInstance() {
        return new HomeStartFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails when the parent fragment does not implement ItemClickListener. A null
        // parent casts without error and leaves callbacks null, which onClick checks before use.
        try { callbacks = (ItemClickListener) getParentFragment(); }
        catch (ClassCastException e) { throw new ClassCastException(getParentFragment().toString() + " must implement IFragmentCallbacks"); }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_start, container, false);
        initViews(view);
        DraverexApp.getInstance().trackScreen("Home Start");
        return view;
    }

    private void initViews(View view) {
        // Binding must come first, because mBtnStart, mName and mLocationTime stay null until it
        // runs.
        ButterKnife.bind(this, view);
        mBtnStart.setOnClickListener(this);
        // With no profile, the name view keeps whatever text the layout gives it.
        if (app.getUserProfile()!=null) {
            mName.setText(app.getUserProfile().firstname);
        }
        mLocationTime.setText(getString(R.string.screen_home_start_bottom_explanation));

    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe to bus events
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so address events reach the fragment only
        // while it is resumed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only the start button is handled; a click from any other view id does nothing.
        switch (view.getId()) {
            case R.id.btn_start:
                if (callbacks!=null) {
                    callbacks.onItemClick(view, this);
                }
                break;
        }

    }

    @Subscribe
    public void onAddressAvailable(GeoAddressEvent event) {
        if (event != null) {
            Timber.v("--------- onLocationChanged " + event.address.locality);
        }
    }

}

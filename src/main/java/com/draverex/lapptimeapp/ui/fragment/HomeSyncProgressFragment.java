/*
 * onCreateView binds the views and reads the current Draverex from the app. When one exists, it
 * fills the distance spinner from two parallel string arrays, selects the current range and sets
 * the boost buttons. Stop opens a confirmation InfoDialog whose listener wraps this fragment.
 * Boost opens a BoostDialog, after which onBoostPurchase either boosts with existing credits or
 * opens the boutique for BOOST. A successful boost purchase comes back as a FlagStateEvent while
 * the fragment is resumed and registered on the bus. setRange and pause send their own server
 * requests with separate handlers.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.FlagStateEvent;
import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.service.SocketService;
import com.draverex.lapptimeapp.ui.dialog.BoostDialog;
import com.draverex.lapptimeapp.ui.dialog.BoostDialogCallbacks;
import com.draverex.lapptimeapp.ui.dialog.BoutiqueDialog;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Subscription;
import rx.android.app.AppObservable;

import timber.log.Timber;

/**
 * Shows a running draverex: lets the user change its range, stop it or buy a boost, and reacts to
 * boost purchases from the bus.
 */
public class HomeSyncProgressFragment extends BaseFragment implements BoostDialogCallbacks, View.OnClickListener {

    /**
     * Read once in initViews, and updateBoostButtons decides from it. It stays null when the app
     * has no draverex.
     */
    Draverex draverex;

    @Bind(R.id.select_distance)AppCompatSpinner mDistance;
    @Bind(R.id.txt_sync_process_bottom)AppCompatTextView mTxtSyncProcessBottom;
    @Bind(R.id.btn_stop)AppCompatTextView mBtnStop;
    @Bind(R.id.btn_boost)AppCompatButton mBtnBoost;
    @Bind(R.id.btn_boost_activated)AppCompatButton mBtnBoostActivated;


    private ItemClickListener callbacks;

    public HomeSyncProgressFragment() {
        // Required empty public constructor
    }


    public static HomeSyncProgressFragment newInstance() {
        return new HomeSyncProgressFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try { callbacks = (ItemClickListener) getParentFragment(); }
        catch (ClassCastException e) { throw new ClassCastException(getParentFragment().toString() + " must implement IFragmentCallbacks"); }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_sync_progress, container, false);
        initViews(view);
        DraverexApp.getInstance().trackScreen("Home Sync Progress");
        return view;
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
        BusProvider.getInstance().unregister(this);
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);
        // The string's placeholder is filled with the number 60.
        mTxtSyncProcessBottom.setText(String.format(getString(R.string.screen_sync_progress_text_bottom), 60));


        // With no draverex, the spinner gets no adapter and both boost buttons keep their layout
        // visibility, but the stop and boost listeners below are still set.
        draverex = app.getDraverex();
        if (draverex!=null) {
            Timber.v("Draverex range is " + draverex.range);

            String[] distanceValues = getResources().getStringArray(R.array.arr_distance_values);
            String[] distanceLabels = getResources().getStringArray(R.array.arr_distances);

            ArrayList<String> distances = new ArrayList<>(Arrays.asList(distanceValues));
            // Finds the current range's position in the value array by matching it as text. A
            // range of 5 becomes "5", and if that string sat at position 2 the selector is 2; a
            // range not in the array gives -1.
            int selector = distances.indexOf("" + draverex.range);

            // add to spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, distanceLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDistance.setAdapter(adapter);
            // The selector comes from the value array but the adapter holds the labels, so this
            // check skips -1 and any position past the last label.
            if (selector>=0 && mDistance.getAdapter().getCount()>selector) {
                mDistance.setSelection(selector);
            }
            // The listener gets the value array, whose positions line up with the labels in the
            // adapter.
            mDistance.setOnItemSelectedListener(new ProgressSpinnerSelectionListener(this, distanceValues));

            updateBoostButtons();
        }

        mBtnStop.setOnClickListener(this);
        mBtnBoost.setOnClickListener(this);
    }

    /**
     * An upgraded draverex hides both boost buttons whatever isBoostUsed says. Otherwise a used
     * boost shows only the activated button, and an unused one shows only the boost button.
     * Nothing changes while draverex is null.
     */
    void updateBoostButtons() {
        if (draverex!=null) {
            if (draverex.isUpgraded) {
                mBtnBoostActivated.setVisibility(View.GONE);
                mBtnBoost.setVisibility(View.GONE);
            } else if (draverex.isBoostUsed) {
                mBtnBoostActivated.setVisibility(View.VISIBLE);
                mBtnBoost.setVisibility(View.GONE);
            } else {
                mBtnBoostActivated.setVisibility(View.GONE);
                mBtnBoost.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId()==R.id.btn_stop) {
            // The listener is attached after show, and what confirming does is left to
            // HomeSyncDialogListener.
            InfoDialog infoDialog = InfoDialog.createStopLappDialog(getActivity());
            infoDialog.show(getChildFragmentManager(), "pause_dialog");
            infoDialog.setButtonListener(new HomeSyncDialogListener(this));
        } else if (view.getId()==R.id.btn_boost) {
            openBoostDialog();
        } else {
            if (callbacks != null) {
                callbacks.onItemClick(view, this);
            }
        }
    }

    final void pause() {
        // The socket service is stopped and the app marked paused before the request goes out, so
        // neither waits on the server's reply.
        SocketService.stop(getActivity());
        app.pauseDraverex();
        // Not kept in subscriptions: the pause replaces this fragment, and its onDestroy must not
        // cancel the request before it is sent. bindFragment still drops the answer once it is gone.
        AppObservable.bindFragment(this, RestClient.getApiService().draverexPause())
                .subscribe(new HomeSyncWsHandle(this, getActivity())) ;
    }

    void setRange(Integer range) {
        // The requested range goes both to the request and to its handler, and the Subscription
        // joins the inherited subscriptions collection.
        Subscription s = AppObservable.bindFragment(this, RestClient.getApiService().draverexRange(range))
                .subscribe(new HomeSyncRangeWsHandle(this, getActivity(), range)) ;
        subscriptions.add(s);
    }

    private void openBoostDialog() {
        BoostDialog dialog = BoostDialog.newInstance();
        dialog.show(getChildFragmentManager(), "boost");
    }

    @Subscribe
    public void onBuyCreditsResultEvent(FlagStateEvent event) {
        if (event!=null) {
            // Only successful purchases made for BOOST start the boost; other sources such as
            // DRAVEREX_UPGRADE are ignored here.
            if (event.flag && BuyTokensSource.BOOST==event.state) {
                boost();
            }
        }
    }

    @Override
    public void onBoostPurchase(BoostDialog dialog) {
        dialog.dismiss();
        dialog.dismiss();
        // Without a profile nothing more happens. If the profile passes the credit check against
        // 10, the boost runs at once; otherwise the boutique opens for BOOST.
        UserProfile profile = app.getUserProfile();
        if (profile!=null) {
            if (profile.hasEnoughCredits(10)) {
                boost();
            } else {
                BoutiqueDialog.show(getActivity(), BuyTokensSource.BOOST);
            }
        }
    }

    private void boost() {
        // bindFragment ties the response to this fragment, and HomeSyncCreditsWsHandle receives
        // it.
        Subscription s = AppObservable.bindFragment(this, RestClient.getApiService().draverexBoost())
                .subscribe(new HomeSyncCreditsWsHandle(this, getActivity())) ;
        subscriptions.add(s);
    }

}

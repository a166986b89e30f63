/*
 * Turns bus events and child clicks into screen changes and server calls. Status events pick a
 * HomeState, and showState swaps the matching child into the container while recording the state
 * that later events compare against. Children report taps through onItemClick, which can change
 * state, open the camera, or resume or close the draverex. Location events may start an address
 * lookup and, while a draverex is active, send coordinates to the server.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.GeoLocationEvent;
import com.draverex.lapptimeapp.bus.event.DraverexStatusEvent;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.service.FetchAddressIntentService;
import com.draverex.lapptimeapp.ui.activity.HomeActivity;
import com.draverex.lapptimeapp.ui.activity.MyCameraActivity;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.util.AppUtils;
import com.squareup.otto.Subscribe;

import rx.android.app.AppObservable;

import timber.log.Timber;

/**
 * Hosts one child fragment in R.id.container_fragment that matches the server's draverex status,
 * and receives the children's clicks through ItemClickListener.
 */
public class HomeFragment extends BaseFragment implements ItemClickListener {

    /**
     * Last state passed to showState, and null until the first call, so the first status event
     * always replaces the container; for example, OPEN with a null state shows START.
     */
    private HomeState state;
    /**
     * Blocks repeated taps on the paused screen's buttons; both actions it guards clear it again
     * before returning.
     */
    private boolean busy;
    /**
     * The previous fix from any location event, not the last one sent or geocoded; null until the
     * first event.
     */
    private GeoLocation lastLocation;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);

        DraverexApp.getInstance().trackScreen("Home");
        return view;
    }

    private void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Registers with the bus here and unregisters in onPause, so status and location events
     * arrive only between the two calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onDraverexStatusEvent(DraverexStatusEvent event) {
        // Read before the switch because the SYNC_PROCESS and SYNC_LIMITED cases need a present,
        // unexpired draverex.
        Draverex draverex = app.getDraverex();
        // A null event or null status is ignored, and a status value with no case below leaves the
        // screen unchanged.
        if (event != null && event.status != null ) {
            switch (event.status.status) {
                case OPEN:
                    // OPEN leaves both START and SINGLE_MULTI alone, so a user who already tapped
                    // start and is choosing single or multi is not sent back by a repeated OPEN.
                    if (state != HomeState.START && state != HomeState.SINGLE_MULTI) {
                        showState(HomeState.START);
                    }
                    break;
                case CLOSED:
                    if (state != HomeState.CLOSED) {
                        showState(HomeState.CLOSED);
                    }
                    break;
                case SYNC_PAUSED:
                    if (state != HomeState.SYNC_PAUSED) {
                        showState(HomeState.SYNC_PAUSED);
                    }
                    break;
                case SYNC_PROCESS:
                    // A missing or expired draverex keeps the current screen instead of showing
                    // sync progress.
                    if (state != HomeState.SYNC_PROGRESS && draverex != null && !draverex.isExpired()) {
                        showState(HomeState.SYNC_PROGRESS);
                    }
                    break;
                case SYNC_LIMITED:
                    if (state != HomeState.SYNC_LIMITED && draverex != null && !draverex.isExpired()) {
                        showState(HomeState.SYNC_LIMITED);
                    }
                    break;
                case USER_SUSPENDED:
                    if (state != HomeState.SUSPENDED) {
                        showState(HomeState.SUSPENDED);
                    }
                    break;
            }
        }
    }

    private void showState(HomeState newState) {
        // The state is recorded before the transaction, so callers' equality checks filter a
        // repeat even before the scheduled commit runs.
        state = newState;
        switch (newState) {
            case START:
                // Each call puts a new child instance in the container; commit schedules the
                // change rather than running it at once.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeStartFragment.newInstance()).commit();
                break;
            case SINGLE_MULTI:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeSingleMultiFragment.newInstance()).commit();
                break;
            case CLOSED:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeClosedFragment.newInstance()).commit();
                break;
            case SYNC_PAUSED:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeSyncPausedFragment.newInstance()).commit();
                break;
            case SYNC_PROGRESS:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeSyncProgressFragment.newInstance()).commit();
                break;
            case SYNC_LIMITED:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeSyncLimitedFragment.newInstance()).commit();
                break;
            case SUSPENDED:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, HomeSuspendedFragment.newInstance()).commit();
                break;
        }
    }


    @Override
    public void onItemClick(View view, BaseFragment fragment) {
        // Children are told apart first by fragment class and then by view id; any other pair does
        // nothing.
        if (view == null) {
            return;
        }
        if (fragment instanceof HomeStartFragment) {
            switch (view.getId()) {
                case R.id.btn_start:
                    // Without fine location permission, the host activity, which must be a
                    // HomeActivity for this cast, asks for it and the screen stays on START.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ((HomeActivity) getActivity()).requestLocationPermission();
                    } else {
                        showState(HomeState.SINGLE_MULTI);
                    }
                    break;
            }
        } else if (fragment instanceof HomeSingleMultiFragment) {
            switch (view.getId()) {
                case R.id.btn_single:
                    // Single opens the camera with isGroup false and multi with true.
                    openCamera(false);
                    break;
                case R.id.btn_multy:
                    openCamera(true);
                    break;
                case R.id.btn_cancel:
                    // Cancel goes straight back to START without another permission check.
                    showState(HomeState.START);
                    break;
            }
        } else if (fragment instanceof HomeSyncProgressFragment) {
            switch (view.getId()) {
                case R.id.btn_stop:
                    if (!busy) {
                    }
                    break;
            }
        } else if (fragment instanceof HomeSyncPausedFragment) {
            switch (view.getId()) {
                case R.id.btn_resume:
                    // busy is set before the action so that a second tap during it is ignored.
                    if (!busy) {
                        busy = true;
                        resumeSync();
                    }
                    break;
                case R.id.btn_delete:
                    if (!busy) {
                        busy = true;
                        closeDraverex();
                    }
                    break;
            }
        }
    }

    private void openCamera(boolean isGroup) {
        DraverexForm form = new DraverexForm();
        form.isGroup = isGroup;
        Intent cameraIntent = new Intent().setClass(getActivity(), MyCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a camera activity already in the back stack and
        // finishes those above it, instead of stacking another copy.
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The form travels as an extra under lapp_create_data, so DraverexForm has to stay
        // Parcelable or Serializable.
        cameraIntent.putExtra("lapp_create_data", form);
        startActivity(cameraIntent);
    }

    private void resumeSync() {
        // busy is cleared at once, so the guard covers only this synchronous call and a later tap
        // on Resume is accepted.
        busy = false;
        app.resumeDraverex();
    }

    /**
     * The local draverex is reset before the server confirms the close, so a failed request still
     * leaves the local state cleared.
     */
    private void closeDraverex() {
        busy = false;
        app.resetDraverex();
        // bindFragment ties delivery of the result to this fragment's lifecycle;
        // DraverexCloseHandler ignores both the response and any error.
        subscriptions.add(AppObservable.bindFragment(this, RestClient.getApiService().draverexClose())
                .subscribe(new DraverexCloseHandler(this, getActivity())));
    }

    private void sendLocation(double latitude, double longitude) {
        // Each qualifying fix starts its own request, held in the same subscriptions collection as
        // the close request.
        subscriptions.add(AppObservable.bindFragment(this, RestClient.getApiService().updateLocation(latitude, longitude))
                .subscribe(new LocationUpdateHandler(this, getActivity())));
    }

    @Subscribe
    public void onLocationChanged(GeoLocationEvent event){
        if (event != null){
            Timber.v("--------- onLocationChanged " + event.location);
            // The address lookup runs only when a Geocoder backend exists, and only on the first
            // fix or after a move of more than 1 by AppUtils.getDistance; for example, a move of
            // 1.5 starts FetchAddressIntentService.
            if (Geocoder.isPresent()) {
                if (lastLocation == null || AppUtils.getDistance(lastLocation, event.location) > 1 ) {
                    Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
                    intent.putExtra("location_data", event.location);
                    getActivity().startService(intent);
                }
            }

            DraverexStatus status = app.getDraverexStatus();
            // Locations go to the server only while the status says a draverex is active; the
            // first fix always passes because lastLocation is null.
            if (status != null && status.isForDraverex()) {
                // Sending uses the smaller threshold of 0.5, so a move of 0.7 is sent to the
                // server but not geocoded.
                if (lastLocation == null || AppUtils.getDistance(lastLocation, event.location) > 0.5 ) {
                    sendLocation(event.location.latitude, event.location.longitude);
                }
            }

            // Updated on every event, even when nothing was sent, so distances compare consecutive
            // fixes: after the first fix, steps of 0.4 never send again, however far they add up.
            lastLocation = event.location;
        }
    }
}

/*
 * Shows the user's first name and a fixed explanation, and while the fragment is started counts
 * down, once a second, to the next opening taken from the stored open hours. Clicks go to the
 * parent fragment, which must implement ItemClickListener. onStart registers on the event bus and
 * starts the timer; onStop unregisters and cancels it, so both are tied to the started period.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.GeoAddressEvent;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.util.OpenHoursUtil;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class HomeClosedFragment extends BaseFragment implements View.OnClickListener {

    private ItemClickListener mCallbacks;

    @Bind(R.id.name)
    AppCompatTextView mName;
    @Bind(R.id.location_time)
    AppCompatTextView mLocationTime;
    @Bind(R.id.countdown)
    AppCompatTextView mCountdown;

    /**
     * Replaced on every onStart that finds time left; null until the first countdown starts.
     */
    private CountDownTimer mCountDownTimer;

    public static HomeClosedFragment newInstance() {
        return new HomeClosedFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A fragment with no parent casts null without error, which leaves mCallbacks null;
            // onClick checks for that case.
            mCallbacks = (ItemClickListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().toString()
                    + " must implement IFragmentCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_closed, container, false);
        setupViews(root);
        DraverexApp.getInstance().trackScreen("Home Closed");
        return root;
    }

    private void setupViews(View root) {
        ButterKnife.bind(this, root);
        // Any exception, including one from a missing profile, is printed, and the name view keeps
        // its layout text.
        try {
            mName.setText(UserSession.getUserProfile().firstname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationTime.setText(getString(R.string.screen_home_start_bottom_explanation));
    }

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.getBus().register(this);

        OpenHours oh = UserSession.getOpenHours();
        // Zero or less means opening time isn't ahead, so no timer is started.
        long timeToOpen = OpenHoursUtil.getMillisUntilOpening(new Date(), oh);

        // Ticks every 1000 ms: with 90000 ms left, the timer fires about 90 ticks before it
        // finishes.
        if (timeToOpen > 0) startCountdown(timeToOpen, DateUtils.SECOND_IN_MILLIS);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getBus().unregister(this);
        // Safe to call when no countdown ever started, because of the null check.
        cancelCountdown();
    }

    @Override
    public void onClick(View view) {
        if (mCallbacks != null) mCallbacks.onItemClick(view, this);
    }

    @Subscribe
    public void onAddressAvailable(GeoAddressEvent event) {

    }

    /**
     * Overwrites the previous timer reference; onStop has already cancelled that timer before the
     * next onStart can get here.
     */
    private void startCountdown(long millis, long countDownInterval) {
        mCountDownTimer = new HomeCountdownTimer(this, millis, countDownInterval);
        mCountDownTimer.start();
    }

    private void cancelCountdown() {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

}

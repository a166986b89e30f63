/*
 * Shows a matched user's profile together with a countdown bar. Data comes over the event bus only
 * between onResume and onPause. A UserProfileEvent stores the profile and refills the views. An
 * IntBooleanEvent moves the bar and restarts a 10-second handler timer that runs timeoutTask.
 * onPause cancels that timer and unregisters from the bus, so a paused fragment gets no events and
 * does not time out. One SyncProfileClickListener handles clicks on both images and on the start
 * button, and resetMatch sends its result to SyncProfileWsHandle.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.IntBooleanEvent;
import com.draverex.lapptimeapp.bus.event.UserProfileEvent;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.util.AppUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.android.app.AppObservable;

import timber.log.Timber;

public class SyncProfileFragment extends BaseFragment {

    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.image_big)
    ImageView mImageBig;
    @Bind(R.id.name_age)
    AppCompatTextView mNameAge;
    @Bind(R.id.distance)
    AppCompatTextView mDistance;
    @Bind(R.id.details_for)
    AppCompatTextView mDetailsFor;
    @Bind(R.id.friends)
    AppCompatTextView mFriends;
    @Bind(R.id.position)
    AppCompatTextView mPosition;
    @Bind(R.id.tempted_by)
    AppCompatTextView mTemptedBy;
    @Bind(R.id.education)
    AppCompatTextView mEducation;
    @Bind(R.id.book)
    AppCompatTextView mBook;
    @Bind(R.id.favorite_brands)
    AppCompatTextView mFavoriteBrands;
    @Bind(R.id.container_picture)
    FrameLayout mContainerImage;

    @Bind(R.id.timer_progress)
    ProgressBar mProgressTimer;
    @Bind(R.id.btn_start)
    FrameLayout mBtnStart;

    @Bind(R.id.meet_person)
    AppCompatTextView mPeopleList;

    @Bind(R.id.progress)
    ProgressBar mProgressLoading;

    /**
     * Last profile received from the bus. It stays null until the first UserProfileEvent arrives.
     */
    private UserProfile profile;
    /**
     * Set to false on each resume, so the first countdown event after a resume jumps the bar to
     * its value instead of animating to it.
     */
    private boolean progressInitialized = false;
    /**
     * Runs timeoutTask on the thread that creates the fragment. It is shared by onResume, the
     * countdown events and onPause.
     */
    private Handler handler = new Handler();

    /**
     * A single listener instance serves all three clickable views.
     */
    private View.OnClickListener clickListener = new SyncProfileClickListener(this);
    private Runnable timeoutTask = new SyncProfileStatusRunnable(this);

    /**
     * Create a new instance of the Sync Profile fragment.
     */
    public static SyncProfileFragment newInstance() {
        return new SyncProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_profile, container, false);
        ButterKnife.bind(this, view);

        // On a new instance the profile is null, so nothing is filled in here. If the fragment
        // instance already holds a profile when its view is rebuilt, the views are refilled from
        // it.
        updateViews();

        // mImage is drawn with a software layer; mImageBig keeps the default layer type.
        mImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mImage.setOnClickListener(clickListener);
        mImageBig.setOnClickListener(clickListener);
        mBtnStart.setOnClickListener(clickListener);

        // The bar's scale is hundredths of a count, so a count of 59 fills it completely (59 * 100
        // = 5900).
        mProgressTimer.setProgress(0);
        mProgressTimer.setMax(5900);

        DraverexApp.getInstance().trackScreen("SyncProfile");
        return view;
    }

    /**
     * Static, so the flag is shared by every instance. Attaching one instance or running onDetach()
     * on another changes it for all of them.
     */
    private static boolean attached = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public static boolean isAttached() {
        return attached;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs before registering, so an event delivered at once still finds the flag reset.
        progressInitialized = false;
        BusProvider.getInstance().register(this);

        // Handle the timeout states
        handler.removeCallbacks(timeoutTask);
        // The timeout is armed on every resume even before any event arrives. removeCallbacks on
        // the line above keeps more than one pending run of timeoutTask from building up.
        handler.postDelayed(timeoutTask, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The timer is cancelled before unregistering, so timeoutTask cannot fire while the
        // fragment is paused.
        handler.removeCallbacks(timeoutTask);
        BusProvider.getInstance().unregister(this);
    }

    private void updateViews() {
        // With a null profile the method does nothing, and views filled earlier keep their old
        // content.
        if (profile != null) {
            // The same picture is loaded into both image views. setBigImageVisible only toggles
            // which of them is shown.
            Picasso.with(getActivity()).load(profile.picture).noFade().into(mImageBig);
            Picasso.with(getActivity()).load(profile.picture).noFade().into(mImage);

            mTemptedBy.setText(String.format(getString(R.string.screen_my_post_tempted_by_quote), profile.temptedBy));
            mNameAge.setText(String.format(getString(R.string.screen_my_post_name_age), profile.getName(), profile.age));
            mPosition.setText(profile.work);
            mEducation.setText(profile.education);
            mBook.setText(profile.favoriteBook);
            mFavoriteBrands.setText(profile.brands);

            // The friends line is hidden when the list is null or empty.
            if ((profile.friends != null) && (profile.friends.size() > 0)) {
                mFriends.setVisibility(View.VISIBLE);
                mFriends.setText(String.format(getString(R.string.screen_my_post_with_friends), AppUtils.join(profile.friends, ", ")));
            } else {
                mFriends.setVisibility(View.GONE);
            }

            // The person line always starts with the profile's name, followed by any friends, all
            // passed to join with ", ". For example, "Ann" with friends ["Bo", "Cy"] gives Ann,
            // Bo, Cy.
            List<String> strings = new ArrayList<>();
            strings.add(profile.getName());

            if (profile.friends != null) {
                strings.addAll(profile.friends);
            }

            mPeopleList.setText(getString(R.string.screen_sync_profile_person, AppUtils.join(strings, ", ")));

            // Display the distance if both ways available
            GeoLocation location = UserSession.getUserLocation();
            // Coordinates at or below zero on either axis count as unknown. A later profile with
            // both shows the distance again.
            if ((location != null) && (profile.lat > 0) && (profile.lng > 0)) {
                mDistance.setVisibility(View.VISIBLE);
                // The result of AppUtils.distance is multiplied by 1000 and rounded to an int.
                // That value then goes to roundTo with a step of 500 before it is displayed.
                int distance = (int) Math.round(AppUtils.distance(profile.lat, profile.lng, location.latitude, location.longitude) * 1000);
                int roundedDistance = AppUtils.roundTo(distance, 500);
                mDistance.setText(String.format(getString(R.string.screen_my_post_distance, "" + roundedDistance)));
            } else {
                mDistance.setVisibility(View.GONE);
            }

            mDetailsFor.setText(String.format(getString(R.string.screen_my_post_details_for), profile.getName()));
        }
    }

    @Subscribe
    public void onMatchProfileEvent(UserProfileEvent event) {
        // A later event replaces the stored profile. If its profile is null, the views are left as
        // they were.
        profile = event.profile;
        updateViews();
    }

    @Subscribe
    public void onSyncCountDownEvent(IntBooleanEvent event) {
        if (event != null) {
            Timber.v("------- progress " + event.count);
            // count is an int, so the threshold works as count >= 56: 56 turns the bar red, and 55
            // clears the filter.
            if (event.count > 55.510002f) {
                mProgressTimer.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            } else {
                mProgressTimer.getProgressDrawable().setColorFilter(null);
            }

            if (!progressInitialized) {
                progressInitialized = true;

                // The first event after a resume sets the bar directly. Later events animate it
                // over 1000 ms with a linear interpolator, from wherever it is to count * 100.
                mProgressTimer.setProgress(event.count * 100);
            } else {
                ObjectAnimator animation = ObjectAnimator.ofInt(mProgressTimer, "progress", event.count * 100);
                animation.setDuration(1000);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();
            }

            // A true flag shows the loading spinner. A false flag leaves the spinner as it is;
            // this method never hides it.
            if (event.flag) {
                // Show the spinner
                mProgressLoading.setVisibility(View.VISIBLE);
            }

            // Keep alive the progress
            handler.removeCallbacks(timeoutTask);
            // Every event restarts the 10-second timer, so timeoutTask runs only after 10 seconds
            // pass with no countdown event.
            handler.postDelayed(timeoutTask, 10000);
        }
    }

    /**
     * Exactly one of the two image views is visible after each call.
     */
    void setBigImageVisible(boolean visible) {
        if (visible) {
            mImageBig.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
        } else {
            mImageBig.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the big image was visible and is now hidden. It returns false when
     * the big image was already hidden or the views are unbound.
     */
    public boolean dismissBigImage() {
        boolean displayed = false;

        // Handle the big image if displayed
        if (mImageBig != null) {
            if (mImageBig.getVisibility() == View.VISIBLE) {
                setBigImageVisible(false);
                displayed = true;
            }
        }

        return displayed;
    }

    /**
     * Asks the backend to reset the current match.
     */
    /* package */ final void resetMatch() {
        // The request is bound to this fragment's lifecycle. The handler gets this fragment and
        // the getActivity() value from the moment of the call.
        AppObservable.bindFragment(this, RestClient.getApiService().draverexResetMatch()).subscribe(new SyncProfileWsHandle(this, getActivity()));
    }
}

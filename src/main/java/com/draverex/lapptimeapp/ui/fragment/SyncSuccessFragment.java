package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.UserProfileEvent;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.UserProfile;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

/**
 * Shows the current user next to the matched user. Views are filled only when the app's draverex,
 * the current profile and a received match are all present.
 */
public class SyncSuccessFragment extends BaseFragment {

    @Bind(R.id.image1)
    ImageView mImage1;
    @Bind(R.id.image2)
    ImageView mImage2;
    @Bind(R.id.text1)
    AppCompatTextView mText1;
    @Bind(R.id.text2)
    AppCompatTextView mText2;

    private UserProfile currentUser, matchedUser;

    /**
     * Create a new instance of the Sync Success fragment
     */
    public static SyncSuccessFragment newInstance() {
        Bundle args = new Bundle();
        SyncSuccessFragment fragment = new SyncSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_success, container, false);
        ButterKnife.bind(this, view);
        updateViews();

        DraverexApp.getInstance().trackScreen("Sync Success");
        return view;
    }

    private void updateViews() {
        // The current user and draverex are read fresh on every update. The matched user comes
        // only from the bus.
        currentUser = app.getUserProfile();
        Draverex draverex = app.getDraverex();

        // When the view is first created matchedUser is normally null, so the views stay blank
        // until onMatchProfileEvent runs.
        if ((draverex != null) && (currentUser != null) && (matchedUser != null)) {
            mText1.setText(currentUser.getName());
            mText2.setText(matchedUser.getName());

            // The left picture comes from the draverex image, not from the current user's picture.
            // Both images use ic_profile as the fallback.
            Picasso.with(getActivity()).load(draverex.imgId).placeholder(R.drawable.ic_profile).into(mImage1);
            Picasso.with(getActivity()).load(matchedUser.picture).placeholder(R.drawable.ic_profile).into(mImage2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class is registered on the bus only between onResume() and onPause(), so events
        // posted outside that window are not received.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onMatchProfileEvent(UserProfileEvent event) {
        matchedUser = event.profile;
        updateViews();
    }

}

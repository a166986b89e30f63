/*
 * Offers single, multi and cancel buttons below the user's first name, and passes each tap to the
 * parent fragment along with the tapped view. onStart registers the fragment on the event bus and
 * onStop unregisters it, so address events only arrive while it is started. Each address event is
 * logged at verbose level.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.GeoAddressEvent;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class HomeSingleMultiFragment extends BaseFragment implements View.OnClickListener {

    private ItemClickListener mCallbacks;

    @Bind(R.id.name)
    AppCompatTextView mName;
    @Bind(R.id.btn_single)
    ImageButton mBtnSingle;
    @Bind(R.id.btn_multy)
    ImageButton mBtnMulty;
    @Bind(R.id.btn_cancel)
    ImageView mBtnCancel;
    @Bind(R.id.location_time)
    AppCompatTextView mLocationTime;

    public static HomeSingleMultiFragment newInstance() {
        return new HomeSingleMultiFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // With no parent fragment, null is cast without error and mCallbacks stays null, which
            // onClick checks.
            mCallbacks = (ItemClickListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().toString()
                    + " must implement IFragmentCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_single_multi, container, false);
        setupViews(root);
        DraverexApp.getInstance().trackScreen("Home Single Multi");
        return root;
    }

    private void setupViews(View root) {
        ButterKnife.bind(this, root);
        // All three buttons share one listener; onClick tells them apart only through the view it
        // passes on.
        mBtnSingle.setOnClickListener(this);
        mBtnMulty.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        try {
            // A missing profile or name is printed as an exception and the name view keeps its
            // layout text.
            mName.setText(UserSession.getUserProfile().firstname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLocationTime.setText(getString(R.string.screen_home_start_bottom_explanation));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so the bus never holds a stopped fragment.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // The tapped view is passed unchanged, so the parent can tell the single, multi and cancel
        // buttons apart by id.
        if (mCallbacks != null) mCallbacks.onItemClick(view, this);
    }

    @Subscribe
    public void onAddressAvailable(GeoAddressEvent event) {
        if (event != null) {
            // Only the event is null-checked; an event whose address is null throws here.
            Timber.v("--------- onLocationChanged " + event.address.locality);
        }
    }
}

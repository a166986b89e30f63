/*
 * onCreateView binds the views, shows a ContinuerDialog under the tag "pay" and records a screen
 * view; the resume button shows that dialog again. onContinuerPurchase dismisses the dialog, then
 * either upgrades at once when the profile passes the credit check against 5, or opens the
 * boutique for DRAVEREX_UPGRADE. A successful purchase comes back as a FlagStateEvent while the
 * fragment is registered on the bus, between onResume and onPause, and leads to the same upgrade
 * call.
 */
package com.draverex.lapptimeapp.ui.fragment;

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
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.FlagStateEvent;
import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.ui.dialog.BoutiqueDialog;
import com.draverex.lapptimeapp.ui.dialog.ContinuerDialog;
import com.draverex.lapptimeapp.ui.dialog.ContinuerDialogCallbacks;
import com.squareup.otto.Subscribe;

import rx.Subscription;
import rx.android.app.AppObservable;

/**
 * Shows the pay dialog on entry and upgrades the draverex either with existing credits or after a
 * purchase reported on the bus.
 */
public class HomeSyncLimitedFragment extends BaseFragment
  implements ContinuerDialogCallbacks, View.OnClickListener {

    @Bind(R.id.name) AppCompatTextView mName;
    @Bind(R.id.btn_resume) AppCompatButton mBtnResume;

    public HomeSyncLimitedFragment() {
    }

    public static HomeSyncLimitedFragment newInstance() {
        return new HomeSyncLimitedFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sync_limited, container, false);
        initViews(view);
        // This runs on every view creation, so coming back to this screen offers the dialog again
        // unless one tagged "pay" is found.
        showPayDialog();
        DraverexApp.getInstance().trackScreen("Home Sync Limited");
        return view;
    }

    private void initViews(View view) {
        ButterKnife.bind(this, view);
        mBtnResume.setOnClickListener(this);
        // A missing profile or any other failure is printed, and the name keeps its layout text.
        try {
            mName.setText(app.getUserProfile().firstname);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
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
        // Unregisters what onResume() registered so purchase events stop arriving once the
        // fragment leaves that state.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_resume:
                showPayDialog();
                break;
        }

    }

    private void showPayDialog() {
        // only show the dialog if it is not already displayed
        if (getActivity().getSupportFragmentManager().findFragmentByTag("pay")==null) {
            ContinuerDialog.newInstance().show(getChildFragmentManager(), "pay");
        }
    }

    @Subscribe
    public void onBuyCreditsResultEvent(FlagStateEvent event) {
        if (event!=null) {
            // Only a successful purchase made for DRAVEREX_UPGRADE triggers the upgrade. A failed
            // purchase, or one for another source such as BOOST, is ignored.
            if (event.flag && BuyTokensSource.DRAVEREX_UPGRADE==event.state) {
                upgrade();
            }
        }
    }

    @Override
    public void onContinuerPurchase(ContinuerDialog dialog) {
        dialog.dismiss();
        UserProfile profile = app.getUserProfile();
        // Without a profile nothing further happens, and the dialog has already been closed.
        if (profile!=null) {
            if (profile.hasEnoughCredits(5)) {
                upgrade();
            } else {
                BoutiqueDialog.show(getActivity(), BuyTokensSource.DRAVEREX_UPGRADE);
            }
        }
    }


    private void upgrade() {
        // bindFragment ties delivery of the response to this fragment, and CreditsHandler receives
        // the result.
        Subscription s = AppObservable.bindFragment(this, RestClient.getApiService().draverexUpgrade())
                .subscribe(new CreditsHandler(this, getActivity()));
        // The Subscription is kept in the inherited subscriptions collection together with the
        // fragment's other requests.
        subscriptions.add(s);
    }


}

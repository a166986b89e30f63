package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.app.DraverexApp;

import rx.subscriptions.CompositeSubscription;

/**
 * Base for the app's fragments. It holds the app reference, a shared subscription set and a flag
 * that onResume() sets and onPause() clears.
 */
public class BaseFragment extends Fragment {

    protected DraverexApp app;
    /**
     * Every subscription added here is unsubscribed in onDestroy(). After that the set refuses new
     * ones.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected boolean resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (DraverexApp) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Subscriptions are dropped before super.onDestroy() and before unbinding, so their
        // callbacks cannot reach views that are about to be nulled.
        subscriptions.unsubscribe();
        super.onDestroy();
        // Nulls every @Bind field, so view fields must not be touched after this point.
        ButterKnife.unbind(this);
    }

    protected void hideSoftInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}

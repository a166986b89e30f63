package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.app.DraverexApp;

import rx.subscriptions.CompositeSubscription;

/**
 * Base for the app's fragments. It holds the app reference, a shared subscription set and a flag
 * that t() sets and u() clears.
 */
public class BaseFragment extends Fragment {

    protected DraverexApp app;
    /**
     * Every subscription added here is unsubscribed in v(). After that the set refuses new ones.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected boolean resumed = true;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        app = (DraverexApp) j().getApplication();
    }

    @Override
    public void t() {
        super.t();
        resumed = true;
    }

    @Override
    public void u() {
        super.u();
        resumed = false;
    }

    @Override
    public void v() {
        // Subscriptions are dropped before super.v() and before unbinding, so their callbacks
        // cannot reach views that are about to be nulled.
        subscriptions.unsubscribe();
        super.v();
        // Nulls every @Bind field, so view fields must not be touched after this point.
        ButterKnife.unbind(this);
    }

    protected void hideSoftInput() {
        j().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}

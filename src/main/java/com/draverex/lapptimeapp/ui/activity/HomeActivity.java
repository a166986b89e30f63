package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.BooleanPairEvent;
import com.draverex.lapptimeapp.bus.event.GeoAddressEvent;
import com.draverex.lapptimeapp.bus.event.DraverexStatusEvent;
import com.draverex.lapptimeapp.bus.event.MiscDataEvent;
import com.draverex.lapptimeapp.bus.event.PlainEvent;
import com.draverex.lapptimeapp.bus.event.TextStateEvent;
import com.draverex.lapptimeapp.data.BoutiqueRepository;
import com.draverex.lapptimeapp.data.UserSession;
import com.draverex.lapptimeapp.model.GeoAddress;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.OpenHoursForm;
import com.draverex.lapptimeapp.model.ProductKeyEnvelope;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.ui.dialog.BoutiqueDialog;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.fragment.HomeFragment;
import com.draverex.lapptimeapp.ui.fragment.NavigationDrawerFragment;
import com.draverex.lapptimeapp.ui.fragment.NavigationDrawerItemListener;
import com.draverex.lapptimeapp.ui.fragment.SyncHomeFragment;
import com.draverex.lapptimeapp.util.LogoHelper;
import com.draverex.lapptimeapp.util.NetworkUtils;
import com.squareup.otto.Subscribe;

import rx.Subscription;
import rx.android.app.AppObservable;

import timber.log.Timber;

/**
 * Home screen: it swaps between plain and synced home fragments according to draverex status
 * events from the bus.
 */
public class HomeActivity extends LocationBaseActivity implements NavigationDrawerItemListener {

    @Bind(R.id.toolbar_title) AppCompatTextView mTvTitle;
    @Bind(R.id.toolbar_time) AppCompatTextView mTvTime;

    private NavigationDrawerFragment navigationDrawer;
    private HomeSyncState homeState;
    private DraverexStatus.Status lastStatus;
    Handler handler = new Handler();
    Runnable clockTicker = new HomeRefreshRunnable(this);
    private boolean navigationReady = true;

    /**
     * Static so postLocationEvent() can report without an instance; it stays true while a home
     * screen is between onCreate or onResume and onPause.
     */
    static boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        resumed = true;

        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().b(false);
        }

        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        ButterKnife.bind(this);

        // Setup branded UI.
        mTvTitle.setTextSize(26);
        mTvTitle.setText(LogoHelper.getLogoText(this));

        // Check for moderated user.
        UserProfile profile = sessionManager.getUserProfile();
        // A moderated profile forces USER_SUSPENDED before any data loads.
        if (profile != null && "moderated".equals(profile.status)) {
            sessionManager.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.USER_SUSPENDED));
        }
        loadInitialData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshProductKeys();

        resumed = true;
        handler.post(clockTicker);

        Draverex draverex = UserSession.getDraverex();
        DraverexStatus status;
        // Status is rebuilt from the stored status and draverex each time the screen resumes,
        // before the server is asked.
        status = DraverexStatus.getInitialDraverexStatus(UserSession.getStoredStatus(), draverex);
        sessionManager.setDraverexStatus(status);

        if (DraverexApp.sessionActive) {
            loadDraverexStatus();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The bus is registered after resume, and unregistered in onPause, so events arrive only
        // while the screen is visible.
        BusProvider.getInstance().register(this);

        updateNetworkStatus(NetworkUtils.isNetworkAvailable(this));
    }

    @Override
    protected void onPause() {
        resumed = false;

        BusProvider.getInstance().unregister(this);

        handler.removeCallbacks(clockTicker);

        // Clearing lastStatus makes the first status event after resuming restart the countdown.
        lastStatus = null;

        stopCountdown();

        super.onPause();
    }

    private void switchHomeFragment(HomeSyncState state) {
        // Fragment transactions are skipped while paused; homeState is then left unchanged, so a
        // later event retries the switch.
        if (!resumed) {
            return;
        }

        homeState = state;

        switch (state) {
            case SYNCED:
                // commit is called on b(), and the "home_fragment" tag lets onBackPressed find the
                // current fragment.
                getSupportFragmentManager().beginTransaction().b(R.id.container, SyncHomeFragment.newInstance(), "home_fragment").b();
                break;
            default:
                getSupportFragmentManager().beginTransaction().b(R.id.container, HomeFragment.newInstance(), "home_fragment").b();
        }
    }

    @Subscribe
    public void onDraverexStatusEvent(DraverexStatusEvent event) {
        Draverex lapp = sessionManager.getDraverex();

        // Guard from NPEs.
        if (event != null && event.status != null) {

            // Start countdown timer for new draverex status.
            if (event.status.status != lastStatus) {
                stopCountdown();

                if (lapp != null && !lapp.isExpired()) {
                    updateCountdown(lapp.expiresTs - System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                }
            }

            switch (event.status.status) {
                case CHAT:
                    openActivity(ChatActivity.class);
                    finish();
                    break;
                case FEEDBACK:
                    openActivity(FeedbackActivity.class);
                    finish();
                    break;
                case SYNC_PROFILE:
                case SYNC_FOUND:
                case SYNC_FAIL:
                case SYNC_SUCCESS:
                    // Need to switch from home fragment.
                    if (homeState != HomeSyncState.SYNCED && lapp != null && !lapp.isExpired()) {
                        clearPendingSync();

                        // Switch home fragment also.
                        switchHomeFragment(HomeSyncState.SYNCED);
                    }
                    break;
                default:
                    // Fall back to the plain home fragment.
                    if (homeState != HomeSyncState.HOME) {
                        switchHomeFragment(HomeSyncState.HOME);
                    }
            }

            lastStatus = event.status.status;
        }
    }

    public static boolean postLocationEvent() {
        return resumed;
    }

    @Subscribe
    public void onNetworkConnectionChangeEvent(BooleanPairEvent event) {
        updateNetworkStatus(event.firstFlag);
    }

    @Subscribe
    public void onMiscDataEvent(MiscDataEvent event) {
        if (event != null && event.flag) {
            showModeratedDialog();

            // Remove the flag as it has been handled to the end.
            sessionManager.getMiscData().flag = false;
        }
    }

    @Subscribe
    public void onBuyCreditsEvent(TextStateEvent event) {
        if (event != null) {
            updateCountdown(event.text, event.state);
        }
    }

    @Subscribe
    public void onTimeChangedEvent(PlainEvent event) {
        if (event != null) {
            loadDraverexStatus();
        }
    }

    private void updateCountdown(long millis, long interval) {
    }

    final void stopCountdown() {
    }

    @Override
    public void onNavigationDrawerItemClick(View v) {
        if (navigationReady) {
            navigationReady = false;
            navigateToMenuItem(v.getId());
        } else {
            // While a navigation is in progress, a click is retried after 250 ms instead of being
            // dropped.
            handler.postDelayed(new HomeViewClickRunnable(this, v), 250L);
        }
    }

    public void navigateToMenuItem(int menuItemId) {
        getSupportFragmentManager();

        switch (menuItemId) {
            case R.id.menu_post:
                openActivity(MyPostActivity.class);
                break;
            case R.id.menu_buy_tokens:
                BoutiqueDialog.show(HomeActivity.this, BuyTokensSource.NONE);
                break;
            case R.id.menu_profile:
                openActivity(MyInformationActivity.class);
                break;
            case R.id.menu_invite:
                openActivity(InviteFriendsActivity.class);
                break;
            case R.id.menu_terms:
                openActivity(TermsActivity.class);
                break;
            default:
        }
    }

    private void loadOpenHours() {
        GeoAddress geo = UserSession.getGeoAddress();
        if (geo != null) {
            OpenHoursForm form = new OpenHoursForm();
            form.city = geo.locality;
            form.countryCode = geo.countryCode;
            Subscription s = AppObservable.bindActivity(this, RestClient.getApiService().draverexOpenHours(form))
                    .subscribe(new HomeOpenHoursHandle(this, this));
            subscriptions.add(s);
        }
    }

    @Subscribe
    public void onAddressAvailable(GeoAddressEvent event) {
        if (event != null) {
            loadOpenHours();
        }
    }

    protected void showModeratedDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("moderated_draverex");
        if (dialog == null) {
            InfoDialog dlg = InfoDialog.createModeratedDialog(this);
            dlg.show(getSupportFragmentManager(), "moderated_draverex");
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentByTag("home_fragment");
        // Back is swallowed only while a synced home fragment reports its profile ready.
        if (!(current instanceof SyncHomeFragment && ((SyncHomeFragment) current).isSyncProfileReady())) {
            super.onBackPressed();
        }
    }

    /*
        Web Service Loaders
     */
    private void loadDraverexStatus() {
        Subscription s = AppObservable.bindActivity(this, RestClient.getApiService().draverexStatus())
                .subscribe(new HomeDraverexHandle(this, this));
        subscriptions.add(s);
    }

    private void refreshProductKeys() {
        ProductKeyEnvelope envelope = BoutiqueRepository.getProductKeys();
        // Reload when missing or older than six minutes.
        if (envelope == null || (System.currentTimeMillis() - 6 * DateUtils.MINUTE_IN_MILLIS) >= envelope.lastUpdated) {
            loadProductKeys();
        }
    }

    private void loadProductKeys() {
        Timber.v("loadProductKeys ----------------------");
        Subscription s = AppObservable.bindActivity(this, RestClient.getApiService().productKeys())
                .subscribe(new HomeProductKeyHandle(this, this));
        subscriptions.add(s);
    }


}

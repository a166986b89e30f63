package com.draverex.lapptimeapp.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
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
import com.draverex.lapptimeapp.billing.CurrentUserSource;
import com.draverex.lapptimeapp.billing.IabHelper;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.BooleanPairEvent;
import com.draverex.lapptimeapp.bus.event.GeoAddressEvent;
import com.draverex.lapptimeapp.bus.event.GeoLocationEvent;
import com.draverex.lapptimeapp.bus.event.DraverexStatusEvent;
import com.draverex.lapptimeapp.bus.event.MiscDataEvent;
import com.draverex.lapptimeapp.bus.event.PlainEvent;
import com.draverex.lapptimeapp.bus.event.TextStateEvent;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.model.GeoAddress;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.model.OpenHoursForm;
import com.draverex.lapptimeapp.model.ProductKeyEnvelope;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.ui.dialog.BoutiqueDialog;
import com.draverex.lapptimeapp.ui.dialog.HelpDialog;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.fragment.HomeFragment;
import com.draverex.lapptimeapp.ui.fragment.NavigationDrawerFragment;
import com.draverex.lapptimeapp.ui.fragment.NavigationDrawerItemListener;
import com.draverex.lapptimeapp.ui.fragment.SyncHomeFragment;
import com.draverex.lapptimeapp.util.LogoHelper;
import com.draverex.lapptimeapp.util.NetworkUtils;
import com.draverex.lapptimeapp.util.OpenHoursUtil;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.Date;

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
     * The open hours last loaded for the user's address; null until known.
     */
    OpenHours openHours;
    private CountDownTimer countdownTimer;

    /**
     * Static so isActive() can report without an instance; it stays true while a home
     * screen is between onCreate or onResume and onPause.
     */
    static boolean resumed = false;

    /**
     * Request code of the purchase flow; its result comes back through onActivityResult.
     */
    private static final int RC_PURCHASE = 10001;
    /**
     * In-app billing, set up in onCreate and disposed in onDestroy.
     */
    IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        resumed = true;

        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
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

        iabHelper = new IabHelper(this, CurrentUserSource.publicKey);
        iabHelper.startSetup(new HomeIabSetupListener(this));
    }

    @Override
    protected void onDestroy() {
        iabHelper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result goes to the billing helper.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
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
        status = DraverexStatus.getInitialDraverexStatus(UserSession.getDraverexStatus(), draverex);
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
                // commitAllowingStateLoss() is used, and the "home_fragment" tag lets onBackPressed
                // find the current fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SyncHomeFragment.newInstance(), "home_fragment").commitAllowingStateLoss();
                break;
            default:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance(), "home_fragment").commitAllowingStateLoss();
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

    public static boolean isActive() {
        return resumed;
    }

    /**
     * The bus looks only at the registered class's own methods, so LocationBaseActivity's producer
     * is declared here, where it gives the last fix to the home fragments that register later.
     */
    @Produce
    @Override
    public GeoLocationEvent produceLocationEvent() {
        return super.produceLocationEvent();
    }

    @Subscribe
    public void onNetworkConnectionChangeEvent(BooleanPairEvent event) {
        updateNetworkStatus(event.connected);
    }

    @Subscribe
    public void onMiscDataEvent(MiscDataEvent event) {
        if (event != null && event.showModeratedDialog) {
            showModeratedDialog();

            // Remove the flag as it has been handled to the end.
            sessionManager.getMiscData().showModeratedDialog = false;
        }
    }

    @Subscribe
    public void onBuyCreditsEvent(TextStateEvent event) {
        if (event != null) {
            launchPurchase(event.text, event.state);
        }
    }

    @Subscribe
    public void onTimeChangedEvent(PlainEvent event) {
        if (event != null) {
            loadDraverexStatus();
        }
    }

    /**
     * Shows the time left of the lapp in the toolbar, ticking every interval.
     */
    void updateCountdown(long millis, long interval) {
        countdownTimer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvTime.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mTvTime.setText("");
            }
        }.start();
    }

    /**
     * Starts the purchase of the product chosen in the boutique, for the source that asked for
     * credits; HomePurchaseListener takes the result on.
     */
    void launchPurchase(String productId, BuyTokensSource source) {
        iabHelper.launchPurchaseFlow(this, productId, RC_PURCHASE, new HomePurchaseListener(this, source),
                CurrentUserSource.getUserToken(productId, sessionManager.getUserProfile()));
    }

    final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mTvTime.setText("");
    }

    /**
     * Moves the home screen between OPEN and CLOSED as the open hours begin and end; other
     * statuses are left alone.
     */
    void refreshViews() {
        DraverexStatus status = sessionManager.getDraverexStatus();
        if (status != null && (status.status == DraverexStatus.Status.OPEN || status.status == DraverexStatus.Status.CLOSED)) {
            DraverexStatus.Status current = OpenHoursUtil.getMillisUntilOpening(new Date(), openHours) > 0 ? DraverexStatus.Status.CLOSED : DraverexStatus.Status.OPEN;
            if (status.status != current) {
                sessionManager.setDraverexStatus(new DraverexStatus(current));
            }
        }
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
            case R.id.menu_faq:
                HelpDialog.newInstance().show(getSupportFragmentManager(), "help");
                break;
            default:
        }
    }

    private void loadOpenHours() {
        GeoAddress geo = UserSession.getUserAddress();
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

    /**
     * Shows the disconnected dialog while there is no network and closes it when the network is
     * back.
     */
    void updateNetworkStatus(boolean connected) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("disconnected");
        if (!connected && dialog == null) {
            InfoDialog dlg = InfoDialog.createDisconnectedDialog(this);
            dlg.show(getSupportFragmentManager(), "disconnected");
        } else if (connected && dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    /**
     * The match notification (id 100, from SocketService) is cleared once the match shows here.
     */
    private void clearPendingSync() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
    }

    /**
     * startLocationUpdates asks for the permission, and starts the updates once it is granted.
     */
    public void requestLocationPermission() {
        startLocationUpdates();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentByTag("home_fragment");
        // Back is swallowed only when a synced home fragment hides its big profile image.
        if (!(current instanceof SyncHomeFragment && ((SyncHomeFragment) current).dismissBigImage())) {
            super.onBackPressed();
        }
    }

    /*
        Web Service Loaders
     */
    private void loadInitialData() {
        // The stored hours serve until the address brings the current ones.
        openHours = UserSession.getOpenHours();
        loadOpenHours();
    }

    private void loadDraverexStatus() {
        Subscription s = AppObservable.bindActivity(this, RestClient.getApiService().draverexStatus())
                .subscribe(new HomeDraverexHandle(this, this));
        subscriptions.add(s);
    }

    private void refreshProductKeys() {
        ProductKeyEnvelope envelope = BoutiqueRepository.getProductKeyEnvelope();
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

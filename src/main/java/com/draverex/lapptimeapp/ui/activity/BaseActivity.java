package com.draverex.lapptimeapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.DraverexStatus;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. It holds the app reference, a shared subscription set, the toolbar
 * and drawer setup, and the routing to the screen of a draverex status.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The application, which keeps the session state.
     */
    protected DraverexApp sessionManager;
    /**
     * Every subscription added here is unsubscribed in onDestroy. After that the set refuses new
     * ones.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application is a DraverexApp.
        sessionManager = (DraverexApp) getApplication();
        // Must come before setContentView, which the subclasses call after this.
        if (!hasActionBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops results from reaching a destroyed screen.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * Makes the layout's Toolbar (R.id.toolbar) the action bar.
     */
    protected void setupToolbar() {
        // The layout must already be set, or findViewById returns null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected void initToolbar() {
        setupToolbar();
    }

    /**
     * Locks the layout's DrawerLayout (R.id.drawer_layout) closed on screens that do not use the
     * drawer; a layout without one is left alone.
     */
    protected void setupDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            // Subclasses turn the drawer off by overriding usesNavigationDrawer or
            // isDrawerEnabled.
            drawerLayout.setDrawerLockMode(isDrawerEnabled() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    protected boolean isDrawerEnabled() {
        return usesNavigationDrawer();
    }

    protected boolean usesNavigationDrawer() {
        return true;
    }

    /**
     * Screens returning false get no window title bar.
     */
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * Starts the screen on top of this one, and this screen is not finished.
     */
    public void openActivity(Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Same as openActivity.
     */
    public void startScreen(Class<? extends Activity> activityClass) {
        openActivity(activityClass);
    }

    /**
     * Opens the screen for the status, as HomeActivity does on a status event: chat, feedback,
     * or home for any other status (and for none).
     */
    public void showDraverexStatus(DraverexStatus status) {
        if (status != null && status.status == DraverexStatus.Status.CHAT) {
            openActivity(ChatActivity.class);
        } else if (status != null && status.status == DraverexStatus.Status.FEEDBACK) {
            openActivity(FeedbackActivity.class);
        } else {
            openActivity(HomeActivity.class);
        }
    }
}

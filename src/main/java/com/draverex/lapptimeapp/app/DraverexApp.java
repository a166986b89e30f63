package com.draverex.lapptimeapp.app;

import android.app.Application;
import android.content.Intent;

import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.DraverexStatusEvent;
import com.draverex.lapptimeapp.bus.event.MiscDataEvent;
import com.draverex.lapptimeapp.bus.event.ProfileChangedEvent;
import com.draverex.lapptimeapp.bus.event.UserProfileEvent;
import com.draverex.lapptimeapp.db.DbOpenHelper;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.receiver.DraverexOverReceiver;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.service.SmackService;
import com.draverex.lapptimeapp.service.SocketService;
import com.draverex.lapptimeapp.ui.activity.LoginActivity;
import com.squareup.otto.Produce;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * The application. It keeps the session state through UserSession, and each setter posts the
 * matching bus event, since the screens only listen for those.
 */
public class DraverexApp extends Application {

    /**
     * Set in onCreate and null before it. The static clearSessionData depends on it.
     */
    private static DraverexApp instance;

    /**
     * True while the draverex still has to be loaded from the server: at start and after the
     * device time changed. HomeActivity loads it and clears the flag.
     */
    public static boolean sessionActive = true;

    /**
     * clearSessionData replaces this object instead of resetting it, so a reference from
     * getMiscData taken earlier keeps the old flags.
     */
    private MiscDataEvent miscData = new MiscDataEvent();
    private BriteDatabase database;
    private Timber.Tree logTree = new Timber.DebugTree();

    public static DraverexApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: UserSession and the other stores look the instance up on every call.
        instance = this;
        Timber.plant(logTree);
        // Registering the application also makes its @Produce methods answer subscribers that
        // register later.
        BusProvider.getInstance().register(this);
    }

    /**
     * Only emulated processes get here; on a device the process is simply killed.
     */
    @Override
    public void onTerminate() {
        BusProvider.getInstance().unregister(this);
        Timber.uproot(logTree);
        super.onTerminate();
    }

    /**
     * Forgets the user's session: profile, draverex, status and the other stored values.
     */
    public static void clearSessionData() {
        UserSession.clear();
        instance.miscData = new MiscDataEvent();
    }

    /**
     * No analytics service is used: screens and events are logged.
     */
    public void trackScreen(String screenName) {
        Timber.v("Screen: " + screenName);
    }

    public void trackEvent(String category, String action) {
        Timber.v("Event: " + category + " / " + action);
    }

    public UserProfile getUserProfile() {
        return UserSession.getUserProfile();
    }

    public void setUserProfile(UserProfile profile) {
        UserSession.setUserProfile(profile);
        BusProvider.getInstance().post(new ProfileChangedEvent());
    }

    public Draverex getDraverex() {
        return UserSession.getDraverex();
    }

    /**
     * Stores the draverex and sets the alarm that ends it at its expiry (a null draverex cancels
     * the alarm). The current status is posted again, as its listeners also read the draverex.
     */
    public void setDraverex(Draverex draverex) {
        UserSession.setDraverex(draverex);
        if (draverex != null) {
            // Kept apart as the last lapp, whose choices the next one starts from.
            UserSession.setLastDraverex(draverex);
            // The alarm fires at expiresTs. A newer draverex sets the alarm again for its own
            // expiry.
            DraverexOverReceiver.scheduleAlarm(this, draverex.expiresTs);
        } else {
            DraverexOverReceiver.cancelAlarm(this);
        }
        // The stored status is posted unchanged, and it may be null.
        BusProvider.getInstance().post(new DraverexStatusEvent(getDraverexStatus()));
    }

    public DraverexStatus getDraverexStatus() {
        return UserSession.getDraverexStatus();
    }

    /**
     * Stores the status, starts or stops the match socket to suit it and posts it.
     */
    public void setDraverexStatus(DraverexStatus status) {
        UserSession.setDraverexStatus(status);
        // A null status counts as one that doesn't need the socket.
        if (status != null && status.socketServiceShouldRun()) {
            SocketService.start(this);
        } else {
            SocketService.stop(this);
        }
        // Posted even when status is null.
        BusProvider.getInstance().post(new DraverexStatusEvent(status));
    }

    public UserProfile getMatchProfile() {
        return UserSession.getMatchProfile();
    }

    public void setMatchProfile(UserProfile profile) {
        UserSession.setMatchProfile(profile);
        BusProvider.getInstance().post(new UserProfileEvent(profile));
    }

    /**
     * Screens that register later get the current status at once.
     */
    @Produce
    public DraverexStatusEvent produceDraverexStatusEvent() {
        return new DraverexStatusEvent(getDraverexStatus());
    }

    /**
     * The match screens get the matched profile at once; null while there is none.
     */
    @Produce
    public UserProfileEvent produceMatchProfileEvent() {
        UserProfile profile = getMatchProfile();
        // Otto dispatches nothing when a producer returns null, so subscribers never get an event
        // with a null profile.
        return profile != null ? new UserProfileEvent(profile) : null;
    }

    /**
     * Flags kept in memory only, filled and posted by SocketService.
     */
    public MiscDataEvent getMiscData() {
        return miscData;
    }

    /**
     * Searching starts again at once, and the server is told; the socket also resumes a paused
     * draverex on the server.
     */
    public void resumeDraverex() {
        // The status is set before the request, so the socket starts without waiting for the
        // server's answer.
        setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
        RestClient.getApiService().draverexResume()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseWsHandle<WsResponse>(this));
    }

    /**
     * Only the local state: the caller stops the socket and tells the server.
     */
    public void pauseDraverex() {
        setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PAUSED));
    }

    /**
     * Drops the draverex locally and goes back to OPEN, which also stops the socket. The server
     * already knows (expiry, moderation, missing draverex) or is told by the caller.
     */
    public void resetDraverex() {
        // Order matters. This cancels the alarm and posts the old status, then the OPEN status is
        // posted, so listeners get two events.
        setDraverex(null);
        setDraverexStatus(new DraverexStatus(DraverexStatus.Status.OPEN));
    }

    /**
     * Stops the match socket and the chat, and forgets the session.
     */
    public void logout() {
        // The services are stopped before the session data they might read is cleared.
        SocketService.stop(this);
        SmackService.stop(this);
        clearSessionData();
    }

    public void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // removes the existing screens, so Back can't return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The database is opened on first use, from whichever thread asks first.
     */
    public synchronized BriteDatabase getDatabase() {
        if (database == null) {
            // synchronized makes two threads asking first at the same time share one wrapper.
            database = SqlBrite.create().wrapDatabaseHelper(new DbOpenHelper(this));
        }
        return database;
    }
}

/*
 * Tests HomeActivity under Robolectric against the StandIns server. Each test signs in through
 * Jobs, sets the state it needs (a stored lapp, a status, location permission and position,
 * opening hours or credits), and starts home. It then checks which fragment the "home_fragment"
 * host shows in its container, what the toolbar and drawer show, and which activity or dialog home
 * opens. The main looper only moves when idle is called, so countdowns, delayed clicks and
 * broadcasts take effect at the test's pace. setUp shifts the default time zone; tearDown destroys
 * any started activity and puts the saved zone back.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.service.FetchAddressIntentService;
import com.draverex.lapptimeapp.service.MyGcmListenerService;
import com.draverex.lapptimeapp.ui.dialog.BoutiqueDialog;
import com.draverex.lapptimeapp.ui.dialog.HelpDialog;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.fragment.HomeClosedFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeSingleMultiFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeStartFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeSuspendedFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeSyncProgressFragment;
import com.draverex.lapptimeapp.ui.fragment.SyncFoundFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs, against the stand-ins. The device's time zone is set so that it is
 * about noon here, which keeps the open hours of the tests clear of midnight.
 */
@RunWith(StandInTestRunner.class)
public class HomeActivityTest {

    /**
     * Read when the test instance is built, before setUp changes the default, so tearDown can
     * restore the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        // Offset = 12 minus the current UTC hour. At 15:40 UTC that gives UTC-3, and local time is
        // 12:40. The hours 0 to 23 give offsets from +12 to -11, all within the offsets Java
        // accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        app = RuntimeEnvironment.getApplication();
        Jobs.playBilling();
    }

    @After
    public void tearDown() {
        // home is null when a test fails before any activity was built.
        if (home != null) {
            home.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
    }

    @Test
    public void thePositionsCityIsClosedUntilItsHoursBegin() {
        Jobs.signIn("home-address", "Paul", "male", 30);
        // Opening 90 minutes from now, and closing two hours later. Since local time is near noon,
        // neither time wraps past midnight.
        LocalTime opening = LocalTime.now().plusMinutes(90);
        // Times are written without zero padding, so 13:05 becomes "13:5".
        StandIns.setHours("Lyon", "FR", opening.getHour() + ":" + opening.getMinute(), opening.getHour() + 2 + ":" + opening.getMinute(), "");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        at(45.764, 4.8357);
        startHome();

        // The lookup services that home started do not run on their own under Robolectric, so
        // fetchAddress runs them here.
        fetchAddress();
        Jobs.waitFor(() -> screen() instanceof HomeClosedFragment);
        assertEquals("Lyon", UserSession.getUserAddress().locality);
        assertEquals(Collections.singletonList("Lyon, France"), UserSession.getUserAddress().addressParts);
        // The city and country found for the position are sent to the server.
        Jobs.waitFor(() -> StandIns.state().contains("\"city\":\"Lyon\",\"country\":\"FR\""));
        TextView countdown = (TextView) screen().getView().findViewById(R.id.countdown);
        String shown = countdown.getText().toString();
        // About 90 minutes remain before opening. Just under that shows as "01h 29m 58s", and
        // exactly 90 would show "01h 30m 00s", hence the [23] digit.
        assertTrue(shown, shown.matches("01h [23]\\dm \\d\\ds"));
        // One simulated second on the main looper must change the countdown text.
        idle(1000);
        assertNotEquals(shown, countdown.getText().toString());

        // The device's time moves three hours on: the next refresh finds the hours begun.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(TimeZone.getDefault().getRawOffset() / 1000 + 3 * 3600)));
        idle(2000);
        assertTrue(screen() instanceof HomeStartFragment);
    }

    @Test
    public void aStoredLappShowsItsSearchWithTheTimeLeftAndSendsThePosition() {
        Jobs.signIn("home-lapp", "Lea", "female", 28);
        // Stored before home starts, so home opens on the search screen rather than the start
        // screen.
        storeLapp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        at(48.8566, 2.3522);
        startHome();

        assertTrue(screen() instanceof HomeSyncProgressFragment);
        TextView time = (TextView) home.get().findViewById(R.id.toolbar_time);
        String left = time.getText().toString();
        // The toolbar shows the lapp's remaining time as hours without padding, then minutes and
        // seconds, for example "5:59:59".
        assertTrue(left, left.matches("\\d+:\\d\\d:\\d\\d"));
        idle(1000);
        assertNotEquals(left, time.getText().toString());
        // The Paris position given to the location manager reaches the server as lat and lng.
        Jobs.waitFor(() -> StandIns.state().contains("\"lat\":48.8566,\"lng\":2.3522"));
    }

    @Test
    public void eachStatusShowsItsScreen() {
        Jobs.signIn("home-status", "Ines", "female", 25);
        startHome();
        // With no lapp and no special status, home shows the start screen.
        assertTrue(screen() instanceof HomeStartFragment);
        // Posting needs a running lapp.
        assertFalse(home.get().findViewById(R.id.menu_post).isEnabled());

        show(DraverexStatus.Status.CLOSED);
        assertTrue(screen() instanceof HomeClosedFragment);
        show(DraverexStatus.Status.USER_SUSPENDED);
        assertTrue(screen() instanceof HomeSuspendedFragment);
        // Without a lapp the search isn't shown.
        show(DraverexStatus.Status.SYNC_PROCESS);
        assertTrue(screen() instanceof HomeSuspendedFragment);
        ((DraverexApp) app).setDraverex(new Draverex());
        show(DraverexStatus.Status.SYNC_PROCESS);
        assertTrue(screen() instanceof HomeSyncProgressFragment);
        assertTrue(home.get().findViewById(R.id.menu_post).isEnabled());
        // The match found: its notification goes once the match shows here.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 100 so the test can check that SYNC_FOUND cancels
        // it.
        notifications.notify(100, new Notification());
        show(DraverexStatus.Status.SYNC_FOUND);
        assertTrue(screen() instanceof SyncFoundFragment);
        assertNull(shadowOf(notifications).getNotification(100));
        show(DraverexStatus.Status.CHAT);
        // CHAT hands over to ChatActivity, and home finishes itself.
        Jobs.assertStarted(home.get(), ChatActivity.class);
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void aModeratedUserIsSuspended() {
        UserProfile user = Jobs.signIn("home-moderated", "Max", "male", 33);
        StandIns.moderate(user.userId);
        // Signing in again reloads the profile, so the session now carries the moderation set just
        // before.
        Jobs.signIn("home-moderated", "Max", "male", 33);
        startHome();
        assertTrue(screen() instanceof HomeSuspendedFragment);
    }

    @Test
    public void anUnknownTokenOnResumeEndsTheSessionAtLogin() {
        Jobs.signIn("home-stale", "Zoe", "female", 41);
        // Signing up again on another phone issues a new token.
        Peer.register("fb", "home-stale", "Zoe", "female", 41);
        // Built directly rather than with startHome, because home shows no fragment here. The
        // resume call with the old token must clear the session and open login.
        home = Robolectric.buildActivity(HomeActivity.class).setup();

        Jobs.waitFor(() -> UserSession.getUserProfile() == null);
        Jobs.assertStarted(home.get(), LoginActivity.class);
    }

    @Test
    public void startAsksForTheLocationUntilGrantedThenOpensTheGroupCamera() {
        Jobs.signIn("home-start", "Hugo", "male", 24);
        startHome();
        HomeActivity activity = home.get();
        // The first ask, when the location service connects, is refused.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the test delivers the refusal
        // itself.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // From now on the rationale applies, so the next tap on start shows the InfoDialog tagged
        // "confirm" first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);

        click(screen(), R.id.btn_start);
        InfoDialog rationale = (InfoDialog) activity.getSupportFragmentManager().findFragmentByTag("confirm");
        // The dialog's positive button asks again; the test grants the permission and delivers the
        // result.
        click(rationale, R.id.btn_positive);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, home stays on the start screen; the next tap on start goes to the
        // choice between single and group.
        assertTrue(screen() instanceof HomeStartFragment);

        click(screen(), R.id.btn_start);
        assertTrue(screen() instanceof HomeSingleMultiFragment);
        // Choosing the group button must start the camera with a DraverexForm whose isGroup is
        // true.
        click(screen(), R.id.btn_multy);
        Intent camera = Jobs.assertStarted(activity, MyCameraActivity.class);
        assertTrue(((DraverexForm) camera.getParcelableExtra("lapp_create_data")).isGroup);
        // The camera activity is created from the intent home gave it and then destroyed straight
        // away.
        Robolectric.buildActivity(MyCameraActivity.class, camera).create().destroy();
    }

    @Test
    public void theDrawerShowsTheUserAndOpensEachScreen() {
        UserProfile user = Jobs.signIn("home-drawer", "Marc", "male", 35);
        // Credits are set on the server; signing in again loads the 30 tokens into the session
        // that the drawer reads.
        StandIns.setCredits(user.userId, 30);
        Jobs.signIn("home-drawer", "Marc", "male", 35);
        // A stored lapp enables menu_post, which the loop below expects to be enabled.
        storeLapp();
        startHome();
        HomeActivity activity = home.get();
        assertEquals("Marc", ((TextView) activity.findViewById(R.id.menu_name)).getText().toString());
        assertEquals("You have 30 tokens", ((TextView) activity.findViewById(R.id.menu_tokens_available)).getText().toString());

        // Parallel arrays: item i must start screens[i].
        int[] items = {R.id.menu_post, R.id.menu_profile, R.id.menu_invite, R.id.menu_terms};
        Class<?>[] screens = {MyPostActivity.class, MyInformationActivity.class, InviteFriendsActivity.class, TermsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(activity.findViewById(items[i]).isEnabled());
            assertTrue(activity.findViewById(items[i]).performClick());
            // Each item's screen only starts after the main looper has run for a while, so the
            // check follows a 250 ms idle.
            idle(250);
            Intent next = Jobs.assertStarted(activity, screens[i].asSubclass(Activity.class));
            // Each started screen goes through its whole life once, with the intent home gave it.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().pause().stop().destroy();
        }
        activity.findViewById(R.id.menu_buy_tokens).performClick();
        activity.findViewById(R.id.menu_faq).performClick();
        idle(500);
        // Both taps are checked only after idling, by the tags "buy" and "help" under which home
        // adds the dialogs.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("buy") instanceof BoutiqueDialog);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("help") instanceof HelpDialog);
    }

    @Test
    public void losingTheNetworkShowsTheNoticeUntilItIsBack() {
        Jobs.signIn("home-network", "Eva", "female", 30);
        startHome();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection, and the broadcast makes home check again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle(0) runs the receiver's work that is due now, without moving the clock.
        idle(0);
        DialogFragment notice = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("disconnected");
        assertTrue(notice.getDialog().isShowing());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Robolectric's leaves the type's name out, which a device always gives.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // A connected Wi-Fi network must remove the "disconnected" notice rather than only hide
        // it.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("disconnected"));
    }

    @Test
    public void aTimeChangeReloadsTheLappFromTheServer() {
        Jobs.signIn("home-time", "Rita", "female", 29);
        startHome();
        // Waits for DraverexApp.sessionActive to be false before the lapp is made elsewhere, so
        // home has settled on the start screen first.
        Jobs.waitFor(() -> !DraverexApp.sessionActive);
        assertTrue(screen() instanceof HomeStartFragment);

        // Made on another phone of the user's.
        long lappId = RestClient.getApiService().draverexCreate(new DraverexForm()).toBlocking().first().data.draverex.draverexId;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Jobs.waitFor(() -> screen() instanceof HomeSyncProgressFragment);
        // The lapp home reloaded and stored is the one created above.
        assertEquals(lappId, UserSession.getDraverex().draverexId);
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensHome() {
        Jobs.signIn("home-push", "Yann", "male", 31);
        // The action Google's cloud messaging delivers; "message" is the text the notification
        // must show.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234").putExtra("message", "Lapp time!");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        // The notification is read under id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Lapp time!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Home is built from the notification's own saved intent, which shows the tap leads to
        // home with a working start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        home = Robolectric.buildActivity(HomeActivity.class, open).setup();
        Jobs.waitFor(() -> screen() instanceof HomeStartFragment);
    }

    private void startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The home fragment is added after setup, so screen() is null until it appears.
        Jobs.waitFor(() -> screen() != null);
    }

    /**
     * What shows in the home screen's container.
     */
    private Fragment screen() {
        // Returns null while the host is not yet added. Otherwise the shown screen is the child
        // fragment in container_fragment, not the host itself.
        Fragment host = home.get().getSupportFragmentManager().findFragmentByTag("home_fragment");
        return host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * Sets the status on the app and runs the due looper work, so home has reacted before the test
     * checks.
     */
    private void show(DraverexStatus.Status status) {
        ((DraverexApp) app).setDraverexStatus(new DraverexStatus(status));
        idle(0);
    }

    private void click(Fragment fragment, int id) {
        // Asserts that a listener handled the tap, then runs what the tap posted.
        assertTrue(fragment.getView().findViewById(id).performClick());
        idle(0);
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock by millis and runs everything that falls due; 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A lapp made through the app's own call and kept as the login keeps it.
     */
    private void storeLapp() {
        DraverexForm form = new DraverexForm();
        form.city = "Paris";
        form.countryCode = "FR";
        Draverex lapp = RestClient.getApiService().draverexCreate(form).toBlocking().first().data.draverex;
        // Sets the expiry from the stored open hours, so the toolbar has time left to count down.
        lapp.initExpiresTs(UserSession.getOpenHours());
        ((DraverexApp) app).setDraverex(lapp);
        ((DraverexApp) app).setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
    }

    private void at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time so the fix counts as fresh; idling afterwards delivers it
        // to listeners.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(0);
    }

    /**
     * Runs the address lookups that the app has started.
     */
    private void fetchAddress() {
        // getNextStartedService removes each started service from the queue. The loop ends when
        // the queue is empty, and any service other than FetchAddressIntentService is dropped
        // unrun.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && FetchAddressIntentService.class.getName().equals(started.getComponent().getClassName())) {
                // handleIntent runs the lookup at once on this thread.
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().handleIntent();
            }
        }
    }
}

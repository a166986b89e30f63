/*
 * Runs HomeActivity and SocketService against the backend of StandInTestRunner, whose state
 * StandIns.state() returns as text, with a second user played by Peer. The first tests use home():
 * it signs a user in, creates the lapp on the server, stores it with a status and builds the
 * activity, and the test then clicks through screens and dialogs while Jobs.waitFor runs the main
 * looper. The match tests use runUntil, which advances the clock and starts or destroys the
 * service as the app asks. The last tests skip the screens: answer and receive feed socket
 * messages straight into SocketEventAdapter, then the test reads the status and the poll interval.
 */
package com.draverex.lapptimeapp.service;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.DraverexStatus.Status;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.ui.activity.ChatActivity;
import com.draverex.lapptimeapp.ui.activity.HomeActivity;
import com.draverex.lapptimeapp.ui.activity.LoginActivity;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.fragment.HomeStartFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeSyncLimitedFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeSyncPausedFragment;
import com.draverex.lapptimeapp.ui.fragment.HomeSyncProgressFragment;
import com.draverex.lapptimeapp.ui.fragment.SyncFoundFragment;
import com.draverex.lapptimeapp.ui.fragment.SyncProfileFragment;
import com.draverex.lapptimeapp.ui.fragment.SyncSuccessFragment;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A running lapp: at home, Bob changes its range, stops, resumes, deletes, boosts and continues it;
 * over the match websocket it meets Anna's (the stand-in's Peer, who says yes to whom she is
 * shown), as SocketService drives the statuses; then the rules of the socket's answers.
 */
@RunWith(StandInTestRunner.class)
public class RunningLappTest {

    private ActivityController<HomeActivity> home;
    private ServiceController<SocketService> socket;
    private Peer anna;
    /**
     * These two belong to runUntil: whether the clock has made its one 5 s jump to the first ping,
     * and whether the socket has ever opened. Both stay true for the rest of the test.
     */
    private boolean pinged;
    private boolean connected;

    @Before
    public void setUp() {
        StandIns.reset();
    }

    @After
    public void tearDown() {
        // The static socketClient outlives each test instance, so it is cleared here together with
        // the service. The peer is stopped, and home goes down through pause and stop as Android
        // would take it down.
        if (socket != null) {
            socket.destroy();
        }
        SocketService.socketClient = null;
        if (anna != null) {
            anna.stop();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void rangeIsKeptOnceTheServerTakesIt() {
        Fragment progress = home(0, Status.SYNC_PROCESS, HomeSyncProgressFragment.class);
        ((Spinner) progress.getView().findViewById(R.id.select_distance)).setSelection(3);
        // The spinner change reaches the server and returns into the stored lapp asynchronously.
        // Waiting for range 25 on the phone before reading the server state avoids a race.
        Jobs.waitFor(() -> app().getDraverex().range == 25);
        assertTrue(StandIns.state().contains("\"range\":25"));
    }

    @Test
    public void stopPausesTheLappOnlyOnConfirm() {
        Fragment progress = home(0, Status.SYNC_PROCESS, HomeSyncProgressFragment.class);
        progress.getView().findViewById(R.id.btn_stop).performClick();
        // The negative button of pause_dialog leaves the status at SYNC_PROCESS.
        click(progress.getChildFragmentManager(), "pause_dialog", R.id.btn_negative);
        assertEquals(Status.SYNC_PROCESS, status());

        progress.getView().findViewById(R.id.btn_stop).performClick();
        click(progress.getChildFragmentManager(), "pause_dialog", R.id.btn_positive);
        // Confirming shows the paused screen, sets SYNC_PAUSED and stops SocketService; the server
        // marks the lapp paused later, hence the wait.
        shows(HomeSyncPausedFragment.class);
        assertEquals(Status.SYNC_PAUSED, status());
        assertEquals(SocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        Jobs.waitFor(() -> StandIns.state().contains("\"paused\":true"));
    }

    @Test
    public void resumeSearchesAgain() {
        Fragment paused = home(0, Status.SYNC_PAUSED, HomeSyncPausedFragment.class);
        // This clears the services started while home came up, so the next started service is the
        // one the resume click starts.
        shadowOf(app()).clearStartedServices();
        paused.getView().findViewById(R.id.btn_resume).performClick();
        shows(HomeSyncProgressFragment.class);
        assertEquals(Status.SYNC_PROCESS, status());
        assertEquals(SocketService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Jobs.waitFor(() -> StandIns.state().contains("\"paused\":false"));
    }

    @Test
    public void deleteClosesTheLappOnConfirm() {
        Fragment paused = home(0, Status.SYNC_PAUSED, HomeSyncPausedFragment.class);
        paused.getView().findViewById(R.id.btn_delete).performClick();
        // The delete confirmation belongs to the activity's fragment manager under the tag Info,
        // not to the paused screen.
        click(home.get().getSupportFragmentManager(), "Info", R.id.btn_positive);
        shows(HomeStartFragment.class);
        assertNull(app().getDraverex());
        assertEquals(Status.OPEN, status());
        Jobs.waitFor(() -> !StandIns.state().contains("draverex"));
    }

    @Test
    public void boostSpendsTenCredits() {
        // With 10 credits the boost button shows. Buying through the boost dialog spends them all
        // on the phone and on the server, and swaps the button for the activated marker.
        Fragment progress = home(10, Status.SYNC_PROCESS, HomeSyncProgressFragment.class);
        View buy = progress.getView().findViewById(R.id.btn_boost);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        click(progress.getChildFragmentManager(), "boost", R.id.bt_buy);
        Jobs.waitFor(() -> app().getDraverex().isBoostUsed);
        assertEquals(View.GONE, buy.getVisibility());
        assertEquals(View.VISIBLE, progress.getView().findViewById(R.id.btn_boost_activated).getVisibility());
        assertEquals(0, app().getUserProfile().credits);
        assertTrue(StandIns.state().contains("\"credits\":0"));
        assertTrue(StandIns.state().contains("\"is_boost_used\":true"));
    }

    @Test
    public void continueSpendsFiveCredits() {
        Fragment limited = home(5, Status.SYNC_LIMITED, HomeSyncLimitedFragment.class);
        // The pay dialog's buy button spends the 5 credits, marks the lapp upgraded and brings
        // back the progress screen.
        click(limited.getChildFragmentManager(), "pay", R.id.bt_buy);
        shows(HomeSyncProgressFragment.class);
        assertEquals(0, app().getUserProfile().credits);
        assertTrue(app().getDraverex().isUpgraded);
        assertTrue(StandIns.state().contains("\"isUpgraded\":true"));
    }

    @Test
    public void matchAcceptedByBothOpensTheChat() {
        // The clock moves only inside runUntil, so the match screens are caught in order: found,
        // profile with its running timer, then success.
        searchWithAnna();
        runUntil(() -> screen() instanceof SyncFoundFragment);
        runUntil(() -> screen() instanceof SyncProfileFragment);
        assertEquals("Anna, 27", ((TextView) screen().getView().findViewById(R.id.name_age)).getText().toString());
        runUntil(() -> ((ProgressBar) screen().getView().findViewById(R.id.timer_progress)).getProgress() > 0);
        // Her photo, big; back closes it first.
        screen().getView().findViewById(R.id.image).performClick();
        // While the big photo shows, back only hides it; the activity does not finish.
        home.get().onBackPressed();
        assertEquals(View.GONE, screen().getView().findViewById(R.id.image_big).getVisibility());
        assertFalse(home.get().isFinishing());
        screen().getView().findViewById(R.id.btn_start).performClick();
        // Anna says yes in real time, long before her 61 s are up: the clock, which runs the 61 s
        // in a second or two, waits for her (else Bob's profile screen gives up 10 s after his).
        Jobs.waitFor(() -> "accepted".equals(anna.status()));

        runUntil(() -> screen() instanceof SyncSuccessFragment);
        runUntil(() -> status() == Status.CHAT);
        // Started intents with no component are skipped until the chat activity's intent turns up.
        Intent next;
        do {
            next = shadowOf(home.get()).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        // runUntil destroyed the service once CHAT no longer needed it, which left socket null.
        assertNull(socket);
        assertTrue(StandIns.state().contains("\"pair_phase\":\"chat\""));
    }

    @Test
    public void matchLeftUnansweredFailsAndTheSearchGoesOn() {
        searchWithAnna();
        // With home stopped, the match appears as notification 100. Left unanswered, it fails and
        // the notification goes, the server drops the partner, and the search resumes; the
        // progress screen then shows again.
        home.pause().stop();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> shadowOf(notifications).getNotification(100) != null);

        runUntil(() -> status() == Status.SYNC_FAIL);
        assertNull(shadowOf(notifications).getNotification(100));
        runUntil(() -> !StandIns.state().contains("partner_id"));
        runUntil(() -> status() == Status.SYNC_PROCESS);
        home.start().resume();
        runUntil(() -> screen() instanceof HomeSyncProgressFragment);
    }

    @Test
    public void acceptThatGetsNoAnswerResetsTheMatch() throws Exception {
        searchWithAnna();
        runUntil(() -> screen() instanceof SyncProfileFragment);
        screen().getView().findViewById(R.id.btn_start).performClick();
        // The network stalls: from now on nothing goes out, and nothing comes back.
        WebSocket live = SocketService.socketClient;
        // A socket that is never connected takes the live one's place, so what SocketService sends
        // goes nowhere, and the disconnect stops answers through the old one.
        SocketService.socketClient = new WebSocketFactory().createSocket(AppConstants.socketUrl);
        live.disconnect();

        // With no answer the accept runs out, the match fails and is cleared on the server, and
        // the search restarts.
        runUntil(() -> status() == Status.SYNC_FAIL);
        runUntil(() -> !StandIns.state().contains("partner_id"));
        runUntil(() -> status() == Status.SYNC_PROCESS);
    }

    @Test
    public void pollDelayFollowsTheMatchStatus() throws Exception {
        lappOnThePhone();
        // Each answer is handled and then the looper is idled 200 ms, so pollIntervalMs holds the
        // delay chosen for that status.
        answer("ready");
        assertEquals(1500, socket.get().pollIntervalMs);
        answer("limited");
        assertEquals(5000, socket.get().pollIntervalMs);
        answer("free");
        assertEquals(5000, socket.get().pollIntervalMs);
        answer("awaiting_decision");
        // 5 s while less than 60% of the 61 s to decide have passed, then 1.5 s
        idle(20000);
        answer("awaiting_decision");
        assertEquals(5000, socket.get().pollIntervalMs);
        // After about 40.4 s, roughly 66% of the 61 s, the 60% mark is passed, so the delay drops
        // to 1.5 s; at about 20.2 s, roughly 33%, it was still 5 s.
        idle(20000);
        answer("awaiting_decision");
        assertEquals(1500, socket.get().pollIntervalMs);
    }

    @Test
    public void socketAnswersMoveTheLappStatus() throws Exception {
        lappOnThePhone();
        answer("limited");
        assertEquals(Status.SYNC_LIMITED, status());
        answer("ready");
        assertEquals(Status.SYNC_PROCESS, status());
        answer("awaiting_decision");
        assertEquals(Status.SYNC_FOUND, status());
        // SYNC_FOUND turns into SYNC_PROFILE after 1.5 s of clock, and a ready answer then leaves
        // SYNC_PROFILE in place.
        idle(1500);
        assertEquals(Status.SYNC_PROFILE, status());
        answer("ready");
        assertEquals(Status.SYNC_PROFILE, status());

        // The other one said no.
        answer("awaiting_decision");
        // awaiting_decision followed by free gives SYNC_FAIL, and 5 s later the status is
        // SYNC_PROCESS again.
        answer("free");
        assertEquals(Status.SYNC_FAIL, status());
        idle(5000);
        assertEquals(Status.SYNC_PROCESS, status());

        // With no stored lapp, any answer stops the service.
        app().setDraverex(null);
        answer("ready");
        assertEquals(SocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        lappOnThePhone();
        // A limited answer leaves SYNC_PAUSED as it is.
        app().setDraverexStatus(new DraverexStatus(Status.SYNC_PAUSED));
        answer("limited");
        assertEquals(Status.SYNC_PAUSED, status());
    }

    @Test
    public void afterATimeoutOnlyAConfirmedMatchCountsAndAnOverLappEndsOpen() throws Exception {
        lappOnThePhone();
        answer("awaiting_decision");
        // The full 61 s pass with no decision, so the match fails and a message flagged timeout is
        // queued. The socket is unconnected, so the message stays in pendingMessages.
        idle(61000);
        assertEquals(Status.SYNC_FAIL, status());
        assertTrue(socket.get().pendingMessages.get(0).contains("\"timeout\":true"));
        idle(5000);
        assertEquals(Status.SYNC_PROCESS, status());

        // After the timeout, awaiting_decision alone keeps the search going. Once a confirm_ready
        // has been confirmed, the next awaiting_decision shows the match.
        answer("awaiting_decision");
        assertEquals(Status.SYNC_PROCESS, status());
        // The first confirm_ready is confirmed, once.
        answer("confirm_ready");
        assertTrue(socket.get().pendingMessages.get(1).contains("\"confirm\":true"));
        answer("confirm_ready");
        // There are two messages: the timeout and the single confirmation.
        assertEquals(2, socket.get().pendingMessages.size());
        answer("awaiting_decision");
        assertEquals(Status.SYNC_FOUND, status());
        Draverex lapp = app().getDraverex();
        // expiresTs 0 puts the expiry in the past. After 66 s, the 61 s window plus the 5 s fail
        // delay, the lapp ends in OPEN instead of searching again.
        lapp.expiresTs = 0;
        app().setDraverex(lapp);
        idle(66000);
        assertEquals(Status.OPEN, status());
    }

    @Test
    public void moderationAndSocketErrorsEndTheLapp() throws Exception {
        // Home is open: it tells the user of the moderation.
        home(0, Status.SYNC_PROCESS, HomeSyncProgressFragment.class);
        // receive needs socket, so the service is built here around an unconnected socket rather
        // than through home.
        SocketService.socketClient = new WebSocketFactory().createSocket(AppConstants.socketUrl);
        socket = Robolectric.buildService(SocketService.class).create();
        receive("{\"data\":{\"match_status\":\"free\",\"draverex_status\":\"moderated\"}}");
        assertNull(app().getDraverex());
        assertEquals(Status.OPEN, status());
        assertTrue(dialog(home.get().getSupportFragmentManager(), "moderated_draverex") instanceof InfoDialog);
        assertTrue(app().getMiscData().moderated);
        assertFalse(app().getMiscData().showModeratedDialog);
        // home is nulled so tearDown does not take it down a second time.
        home.pause().stop().destroy();
        home = null;

        lappOnThePhone();
        // A missing-lapp error only clears the lapp; Unauthorized also drops the profile and
        // starts LoginActivity.
        receive("{\"errors\":[\"Failed to find draverex!\"]}");
        assertNull(app().getDraverex());
        assertEquals(Status.OPEN, status());

        lappOnThePhone();
        receive("{\"errors\":[\"Unauthorized\"]}");
        assertNull(app().getDraverex());
        assertNull(app().getUserProfile());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Bob, signed in with the credits, whose lapp runs on the server and is stored with the
     * status; home shows the screen of the status.
     */
    private <T extends Fragment> T home(int credits, Status status, Class<T> screen) {
        // HomeActivity binds to billing, so the service is registered before the activity is
        // built.
        Jobs.playBilling();
        UserProfile me = Jobs.signIn("bob", "Bob", "male", 30);
        // The balance is set both on the server and in the profile the app holds, so the two agree
        // before home reads them.
        StandIns.setCredits(me.userId, credits);
        me.credits = credits;
        app().setUserProfile(me);
        OpenHours hours = new OpenHours();
        hours.start = "0:00";
        hours.stop = "23:59";
        UserSession.setOpenHours(hours);
        DraverexForm form = new DraverexForm();
        form.lookingFor = "female";
        Draverex lapp = RestClient.getApiService().draverexCreate(form).toBlocking().first().data.draverex;
        // A paused lapp is paused on the server too, so the server state matches the stored
        // status.
        if (status == Status.SYNC_PAUSED) {
            RestClient.getApiService().draverexPause().toBlocking().first();
        }
        lapp.initExpiresTs(hours);
        app().setDraverex(lapp);
        app().setDraverexStatus(new DraverexStatus(status));
        DraverexApp.sessionActive = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A null screen returns without waiting, for the tests that wait through runUntil instead.
        return screen == null ? null : shows(screen);
    }

    private void searchWithAnna() {
        SocketService.socketClient = null;
        anna = Peer.register("fb", "anna", "Anna", "female", 27);
        // The peer's lapp looks for men and is already searching before the user's lapp exists.
        anna.post("/draverex/create", "{\"looking_for\":\"male\"}");
        anna.search(true);
        home(0, Status.SYNC_PROCESS, null);
    }

    /**
     * A user's lapp stored on the phone, searching, with the socket service created and its socket
     * not connected (what it sends waits).
     */
    private void lappOnThePhone() throws Exception {
        // An unconnected socket keeps everything the service sends in pendingMessages.
        SocketService.socketClient = new WebSocketFactory().createSocket(AppConstants.socketUrl);
        app().setUserProfile(new UserProfile());
        app().setDraverex(new Draverex());
        app().setDraverexStatus(new DraverexStatus(Status.SYNC_PROCESS));
        // Called again in the same test, it keeps the running service and only replaces the
        // profile, lapp and status.
        if (socket == null) {
            socket = Robolectric.buildService(SocketService.class).create();
        }
    }

    private void answer(String matchStatus) {
        // The lapp status is always active here; only the match status varies.
        receive("{\"data\":{\"match_status\":\"" + matchStatus + "\",\"draverex_status\":\"active\"}}");
    }

    private void receive(String message) {
        // The adapter is called with no websocket, then the 200 ms idle runs the work the message
        // scheduled within that span.
        new SocketEventAdapter(socket.get()).onTextMessage(null, message);
        idle(200);
    }

    /**
     * The screen that home shows in front, if any.
     */
    private Fragment screen() {
        // A screen counts only once resumed, so a fragment that is still being replaced does not
        // pass.
        Fragment host = home.get().getSupportFragmentManager().findFragmentByTag("home_fragment");
        Fragment shown = host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.container_fragment);
        return shown != null && shown.isResumed() ? shown : null;
    }

    private <T extends Fragment> T shows(Class<T> screen) {
        Jobs.waitFor(() -> screen.isInstance(screen()));
        return screen.cast(screen());
    }

    /**
     * The dialog shown under the tag, once its view is there.
     */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        // The dialog's view is awaited as well, because its buttons are looked up on it.
        Jobs.waitFor(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    private static void click(FragmentManager manager, String tag, int button) {
        dialog(manager, tag).getView().findViewById(button).performClick();
    }

    /**
     * Runs the app's clock on while the servers answer in real time, and runs the socket service
     * as Android would: created on the app's first start, destroyed on its stop. The clock goes
     * on to the service's first ping, stands while its socket connects (a ping in between would
     * connect a second one), then a second at a time. Fails after 60 s of real time (the
     * server gives a match 67 s to be decided).
     */
    private void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 60 s", System.currentTimeMillis() < end);
            connected |= SocketService.isSocketOpen();
            // For example, passes step 0 s until home starts the service, make one 5 s jump once
            // it exists, step 0 s while the socket connects, and then 1 s each.
            long step = connected ? 1000 : socket != null && !pinged ? 5000 : 0;
            pinged |= step == 5000;
            idle(step);
            ComponentName service = new ComponentName(app(), SocketService.class);
            boolean started = false;
            boolean stopped = false;
            // These loops drain every start and stop request since the last pass and keep only
            // whether SocketService was among them.
            for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
                started |= service.equals(intent.getComponent());
            }
            for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
                stopped |= service.equals(intent.getComponent());
            }
            // A start beats a stop in the same pass only if the current status still needs the
            // service. The controller is built once and reused for every start command.
            if (started && (!stopped || app().getDraverexStatus().socketServiceShouldRun())) {
                socket = socket != null ? socket : Robolectric.buildService(SocketService.class).create();
                socket.startCommand(0, 0);
            } else if (stopped && socket != null) {
                // socket null stands for a service that is gone; the next start builds a new one.
                socket.destroy();
                socket = null;
            }
            try {
                // A tenth of the clock's step in real time: an answer to the decision, sent when
                // the window closes, comes well before the app's 5 s fallback.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle(long millis) {
        // This advances the main looper's clock and runs everything due in that span, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Status status() {
        return app().getDraverexStatus().status;
    }

    private static DraverexApp app() {
        return DraverexApp.getInstance();
    }
}

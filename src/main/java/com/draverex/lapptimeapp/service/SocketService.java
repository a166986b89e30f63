/*
 * Keeps a match websocket open while the service lives and turns server match statuses into
 * DraverexStatus changes on the app. onStartCommand schedules pollRunnable on the main-thread
 * handler. sendRaw writes JSON to the static socket or queues it in pendingMessages.
 * ensureConnected starts a WebSocketFetchRunnable thread when the socket is missing or CLOSED,
 * with createSocket building the TLS connection. handleIncoming filters each SocketIncoming and
 * then branches on matchStatus, sharing searching, timedOut, ignoreUntil and lastMatchStatus and
 * using transitionAfterDelay for timed status changes. onDestroy raises closing, clears the
 * handler and countdown, disconnects the socket and releases the wake lock.
 */
package com.draverex.lapptimeapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketState;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.BooleanEvent;
import com.draverex.lapptimeapp.bus.event.IntBooleanEvent;
import com.draverex.lapptimeapp.bus.event.SocketOutgoingEvent;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.SocketIncoming;
import com.draverex.lapptimeapp.model.SocketOutgoing;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.model.socket.Confirm;
import com.draverex.lapptimeapp.model.socket.ConfirmProfile;
import com.draverex.lapptimeapp.model.socket.Timeout;
import com.draverex.lapptimeapp.receiver.DraverexOverReceiver;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.ui.activity.HomeActivity;
import com.draverex.lapptimeapp.ui.fragment.SyncProfileFragment;
import com.draverex.lapptimeapp.util.AppUtils;
import com.draverex.lapptimeapp.util.SslUtils;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Keeps the match websocket open, polls the server and drives the draverex status through the
 * match flow.
 */
public class SocketService extends Service {
    /**
     * Static, so the socket outlives the service instance; isSocketOpen and sendRaw read it, and
     * onDestroy disconnects it without clearing the reference.
     */
    static WebSocket socketClient;
    DraverexApp app;
    Handler handler;
    private String userToken;

    Gson gson;
    /**
     * Current poll delay in ms: handleIncoming updates it through computePollDelay, and
     * schedulePoll uses it for the next post.
     */
    long pollIntervalMs = 5000;
    Runnable pollRunnable = new PingRunnable(this);
    Runnable cancelRunnable = null;
    /**
     * True from the first awaiting_decision until the match opens, fails, times out or leaves that
     * status; it gates the countdown and the closing transitions.
     */
    private boolean searching = false;
    /**
     * Status of the previous processed message, which lets confirm_ready be answered once; early
     * returns in handleIncoming skip updating it.
     */
    private String lastMatchStatus = null;
    /**
     * User's answer from the bus; null means no decision yet, and handleIncoming only sends
     * ConfirmProfile once it is set.
     */
    Boolean syncDecision;

    /**
     * Static chat countdown state, reset by startCountdown and reported by produceChatStateEvent;
     * chatCountdown also drives computePollDelay.
     */
    static boolean chatActive;
    static int chatCountdown;

    private CountDownTimer countdownTimer;
    /**
     * Set to the creation time in onCreate, so no error toast can appear in the first 15 s.
     */
    private long lastErrorTime;
    private PowerManager.WakeLock wakeLock;

    /**
     * Set true in onDestroy and false in onCreate; while it is true ensureConnected starts no
     * connect thread.
     */
    private volatile static boolean closing;
    Runnable pendingRunnable;
    private Thread connectThread;
    /**
     * Serialized messages waiting for the socket to open; sendRaw adds to it whenever the socket
     * is not OPEN and onlyIfConnected is false.
     */
    ArrayList<String> pendingMessages;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SocketService.class);
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SocketService.class);
            context.stopService(intent);
        }
    }

    @Override
    public void onCreate() {
        Timber.v("============ onCreate");

        lastErrorTime = System.currentTimeMillis();
        app = (DraverexApp) getApplication();

        // closing is static, so a service created after an earlier destroy must clear it or it
        // would never reconnect.
        closing = false; // Reset flag
        // Created on onCreate's thread, the main thread for a service, so polls, transitions and
        // toasts run there.
        handler = new Handler();
        pendingMessages = new ArrayList<>();

        // Field names go out in snake case, e.g. userToken becomes user_token.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        try {
            // A missing profile leaves userToken null, and messages are then serialized without a
            // user_token field, since Gson omits nulls by default.
            userToken = DraverexApp.getInstance().getUserProfile().token;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // register bus
        BusProvider.getInstance().register(this);

        // Keep the CPU running while the service is alive
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Partial wake lock held for the service's whole lifetime and released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SocketService");
        wakeLock.acquire();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.v("============ onStartCommand " + startId);
        // Each start command restarts the poll delay; removeCallbacks in schedulePoll keeps a
        // single pending poll.
        schedulePoll();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Timber.v("============ onDestroy");
        // Order matters: closing is raised and the handler emptied before the socket is
        // disconnected, so no pending poll, transition or reconnect runs afterwards.
        closing = true;
        handler.removeCallbacksAndMessages(null);
        cancelCountdown();
        lastMatchStatus = null;
        BusProvider.getInstance().unregister(this);
        if (socketClient != null) {
            socketClient.disconnect();
        }
        cancelMatchNotification();
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.v("============ onBind");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.v("============ onUnbind");
        return super.onUnbind(intent);
    }

    public static boolean isSocketOpen() {
        // Static check on the shared socket; false before the first connect and after any close.
        return socketClient != null && socketClient.getState() == WebSocketState.OPEN;
    }

    /**
     * Ensure connectivity
     */
    private void ensureConnected() {
        // Any state other than CLOSED, including CONNECTING, is left alone; only a missing or
        // fully closed socket gets a new connect thread.
        if (!closing && (socketClient == null || socketClient.getState() == WebSocketState.CLOSED)) {
            startConnectThread();
        }
    }

    private void startConnectThread() {
        try {
            if (connectThread != null && connectThread.isAlive()) {
                // interrupt only asks the old thread to stop; the new thread starts without
                // waiting for it.
                connectThread.interrupt();
            }
            connectThread = new Thread(new WebSocketFetchRunnable(this));
            connectThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final WebSocket createSocket() {
        WebSocket client = null;
        try {
            SSLContext sslContext = SslUtils.getSslContext("TLS");
            // Connection timeout is 5000 ms; on any failure the method returns null after the
            // toast check below.
            client = new WebSocketFactory()
                    .setSSLContext(sslContext)
                    .setConnectionTimeout(5000)
                    .createSocket(AppConstants.socketUrl)
                    .addListener(socketListener).connect();

        } catch (Exception e) {
            // Error toast at most once per 15 s, and only when HomeActivity.isActive() is
            // true.
            if (lastErrorTime + 15* 1000 < System.currentTimeMillis()) {
                if (HomeActivity.isActive()) {
                    lastErrorTime = System.currentTimeMillis();
                    handler.post(new SyncErrorToastRunnable(this));
                }
            }
            e.printStackTrace();
        }

        return client;
    }

    private WebSocketAdapter socketListener = new SocketEventAdapter(this);

    private boolean timedOut = false;
    long ignoreUntil = 0;

    /**
     * 5 s for free or limited, 1.5 s otherwise; while a decision is awaited, 5 s until 60% of the
     * countdown has passed (chatCountdown counts the seconds passed: 37 of 61 gives 0.61, so 1.5
     * s; 36 gives 0.59, so 5 s).
     */
    private static long computePollDelay(SocketIncoming incoming) {
        long delay = "free".equalsIgnoreCase(incoming.data.matchStatus)
                || "limited".equalsIgnoreCase(incoming.data.matchStatus)
                ? 5000 : 1500;

        if (chatCountdown > 0 && "awaiting_decision".equalsIgnoreCase(incoming.data.matchStatus)) {
            float countdown = (chatCountdown / 61f);
            delay = countdown > 0.6f ? 1500 : 5000;
        }
        return delay;
    }

    void handleIncoming(SocketIncoming incoming) {
        if (incoming != null && incoming.data != null) {

            // The poll delay is updated before the ignore and status checks, so even skipped
            // messages change the polling rate.
            pollIntervalMs = computePollDelay(incoming);

            boolean hasDraverex = app.getDraverex() != null;

            // Each transition sets ignoreUntil to now plus 5000 ms, matching the 5 s transition
            // delay, so stale statuses cannot overwrite the result screen.
            if (ignoreUntil > System.currentTimeMillis()) { // Ignore socket messages for a while after a transition
                return;
            }

            if (!hasDraverex) { // User doesn't have a draverex any longer
                // stop leads to onDestroy, which clears pending polls; the alarm is cancelled here
                // as well.
                stop(this);
                DraverexOverReceiver.cancelAlarm(this);
                return;
            }

            // Runs once: after moderated is set in misc data, later moderated messages fall
            // through to the checks below.
            if ("moderated".equals(incoming.data.draverexStatus) && !app.getMiscData().moderated) {
                app.resetDraverex();
                searching = false;
                cancelCountdown();
                cancelMatchNotification();
                // Always true here, since the no-draverex case already returned above.
                if (hasDraverex) {
                    app.getMiscData().moderated = true;
                    app.getMiscData().showModeratedDialog = true;
                    BusProvider.getInstance().post(app.getMiscData());
                }
                return;
            }

            // Skip the message when the socket service should not run for the current status
            DraverexStatus draverexStatus = app.getDraverexStatus();
            // socketServiceShouldRun decides; a null status lets the message through.
            if (draverexStatus != null && !draverexStatus.socketServiceShouldRun()) {
                return;
            }

            final UserProfile profile = incoming.data.matchedProfile;
            if (profile != null) {
                app.setMatchProfile(profile);
            }

            if ("confirm_ready".equalsIgnoreCase(incoming.data.matchStatus)) {
                // Confirms once, on the first confirm_ready after another status; repeats send nothing.
                if (!"confirm_ready".equalsIgnoreCase(lastMatchStatus)) {
                    // Confirm the match
                    SocketOutgoing outgoing = new SocketOutgoing();
                    outgoing.response = new Confirm(true);
                    // Sent with onlyIfConnected false, so it is queued if the socket is down;
                    // clearing timedOut lets a later awaiting_decision start a new countdown.
                    send(outgoing, false);
                    timedOut = false;
                }
            } else if ("limited".equalsIgnoreCase(incoming.data.matchStatus)) {
                app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_LIMITED));
            } else if ("ready".equalsIgnoreCase(incoming.data.matchStatus)) {
                // An ongoing matching status is kept; only a null or non-matching status is
                // replaced by SYNC_PROCESS.
                if (draverexStatus == null || !draverexStatus.isMatching()) {
                    // Waiting for matches
                    app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
                }
            } else if ("awaiting_decision".equalsIgnoreCase(incoming.data.matchStatus)) {
                // After sendTimeout, awaiting_decision messages are ignored until the next
                // confirm_ready clears timedOut.
                if (timedOut) {
                    return;
                }
                if (!searching) {
                    // A match was found: ask the user to decide
                    searching = true;
                    // 61000 ms countdown with 1000 ms ticks; the old decision is cleared so a
                    // previous answer is not reused.
                    startCountdown(61 * 1000, 1000);
                    syncDecision = null;

                    if (!HomeActivity.isActive()) {
                        notifyMatchIfIdle(); // Show notification
                    }

                    // Shows SYNC_FOUND now and SYNC_PROFILE after 1.5 s.
                    transitionAfterDelay(DraverexStatus.Status.SYNC_FOUND, DraverexStatus.Status.SYNC_PROFILE, 1500);
                } else if (chatActive && syncDecision != null) {
                    // Resent on every awaiting_decision message while chatActive and a decision
                    // exist, not only once.
                    sendConfirmProfile();
                }
            } else if ("chat_open".equalsIgnoreCase(incoming.data.matchStatus)) {
                if (searching) {
                    // Start chat
                    searching = false;
                    cancelCountdown();
                    cancelMatchNotification();
                    // SYNC_SUCCESS shows for 5 s before CHAT, and the 5 s ignore window keeps
                    // socket messages from interfering meanwhile.
                    ignoreUntil = System.currentTimeMillis() + 5000;
                    transitionAfterDelay(DraverexStatus.Status.SYNC_SUCCESS, DraverexStatus.Status.CHAT, 5000);
                } else if (SyncProfileFragment.isAttached()) {
                    // Catch up with the server status
                    app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.CHAT));
                }
            } else if ("free".equalsIgnoreCase(incoming.data.matchStatus)) {
                if (searching) {
                    // No match found...
                    searching = false;
                    cancelCountdown();
                    cancelMatchNotification();
                    ignoreUntil = System.currentTimeMillis() + 5000;
                    // SYNC_FAIL shows for 5 s, then the status returns to searching.
                    transitionAfterDelay(DraverexStatus.Status.SYNC_FAIL, DraverexStatus.Status.SYNC_PROCESS, 5000);
                }
            }
            // Catch-all: any status other than awaiting_decision or accepted ends a search, e.g.
            // ready or limited arriving mid-search.
            if (searching && !"awaiting_decision".equalsIgnoreCase(incoming.data.matchStatus)
                    && !"accepted".equalsIgnoreCase(incoming.data.matchStatus)) {
                searching = false;
                cancelCountdown();
                cancelMatchNotification();
            }
            lastMatchStatus = incoming.data.matchStatus;
        }
    }

    private void transitionAfterDelay(DraverexStatus.Status from, DraverexStatus.Status to, long time) {
        // from is applied at once; StatusUpdateRunnable gets both statuses and runs after time ms
        // on the service handler, which onDestroy clears.
        app.setDraverexStatus(new DraverexStatus(from));
        handler.postDelayed(new StatusUpdateRunnable(this, from, to), time);
    }

    final void schedulePoll() {
        // Removing first keeps at most one pending poll, so frequent calls (each send, each start
        // command) postpone polls rather than multiply them.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, pollIntervalMs);
    }

    @Subscribe
    public void onSendMessage(SocketOutgoingEvent socketOutgoingEvent) {
        if (socketOutgoingEvent != null && socketOutgoingEvent.outgoing != null) {
            // Bus messages are always queued while the socket is not open.
            send(socketOutgoingEvent.outgoing, false);
        }
    }

    @Subscribe
    public void onSyncDecision(BooleanEvent booleanEvent) {
        if (booleanEvent != null) {
            // Stores the user's decision; handleIncoming sends it only once chatActive is true.
            syncDecision = booleanEvent.value;
        }
    }

    /**
     * Sends the message with the user token. Unless onlyIfConnected is set, the message is queued
     * while the socket is not open.
     */
    public void send(SocketOutgoing socketOutgoing, boolean onlyIfConnected) {
        if (socketOutgoing != null) {
            // The token is written into the caller's object before serializing.
            socketOutgoing.userToken = userToken;
            String json = gson.toJson(socketOutgoing);
            sendRaw(json, onlyIfConnected);
        }
    }

    private void sendRaw(String json, boolean onlyIfConnected) {
        Timber.d(">>>>>>>>>> sending message");
        // A successful send postpones the next poll by a full interval.
        if (socketClient != null && socketClient.getState() == WebSocketState.OPEN) {
            socketClient.sendText(json);
            schedulePoll();
        } else if (!onlyIfConnected) {
            pendingMessages.add(json);
        }
        // Called on every send; with an OPEN socket it does nothing.
        ensureConnected();
    }

    private void startCountdown(long time, long interval) {
        cancelCountdown();
        // Static chat state is reset before the new timer starts.
        chatCountdown = 0;
        chatActive = false;
        // The total time is passed twice to ChatCountdownTimer; start returns the timer, which is
        // kept for cancelCountdown.
        countdownTimer = new ChatCountdownTimer(this, time, interval, time).start();
    }

    void sendTimeout(String reason) {
        // Blocks later awaiting_decision handling until confirm_ready clears it.
        timedOut = true;

        if (reason != null) {
            // Report the timeout over the socket
            SocketOutgoing socketOutgoing = new SocketOutgoing();
            socketOutgoing.response = new Timeout(true, reason);
            send(socketOutgoing, false);
        } else {
            // No reason: reset the match through the REST API
            RestClient.getApiService().draverexResetMatch()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseWsHandle<WsResponse>(this));
        }

        searching = false;
        // The 5 s ignore window matches the 5 s SYNC_FAIL display below.
        ignoreUntil = System.currentTimeMillis() + 5000;

        // Stick to process if valid Draverex
        Draverex draverex = app.getDraverex();
        // Expired or missing draverex drops to OPEN after the fail screen; otherwise search
        // continues.
        DraverexStatus.Status status = draverex == null || draverex.isExpired() ? DraverexStatus.Status.OPEN : DraverexStatus.Status.SYNC_PROCESS;
        transitionAfterDelay(DraverexStatus.Status.SYNC_FAIL, status, 5000);
    }

    final void sendConfirmProfile() {
        // The id is empty when no match profile is stored.
        String matchId = app.getMatchProfile() != null ? app.getMatchProfile().userId : "";

        SocketOutgoing socketOutgoing = new SocketOutgoing();
        socketOutgoing.response = new ConfirmProfile(syncDecision, matchId);
        send(socketOutgoing, false);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Produce
    public IntBooleanEvent produceChatStateEvent() {
        // Otto producer: subscribers that register get the current static countdown and chat flag.
        return new IntBooleanEvent(chatCountdown, chatActive);
    }

    public void showMatchNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        builder.setSmallIcon(R.drawable.ic_stat_picto_notif_big_v2);

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_large);
        builder.setLargeIcon(bitmap);

        builder.setContentTitle(getString(R.string.notification_title));

        builder.setContentText(getString(R.string.notification_description));
        builder.setAutoCancel(true);

        int color = ContextCompat.getColor(this, R.color.text_dark);
        // Notification light: 300 ms on, 700 ms off.
        builder.setLights(color, 300, 700);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent; NEW_TASK plus CLEAR_TASK opens
        // HomeActivity in a fresh task.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        // Sets an ID for the notification
        int notificationId = 100;
        // Gets an instance of the NotificationManager service
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        notifyMgr.notify(notificationId, builder.build());
    }

    public void notifyMatchIfIdle() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // With the screen off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on
        // while the notification is posted, and is released right after.
        if (!AppUtils.isScreenOn(powerManager)) { // Screen is off
            PowerManager.WakeLock screenWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
            screenWakeLock.acquire();
            showMatchNotification();
            screenWakeLock.release();
        } else {
            showMatchNotification();
        }
    }

    public void cancelMatchNotification() {
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 100 matches the id used in showMatchNotification.
        notifyMgr.cancel(100);
    }
}

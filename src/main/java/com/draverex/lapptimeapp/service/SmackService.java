/*
 * Android service that holds an XMPP chat connection through ChatConnection, started with
 * credentials passed as intent extras. start packs username, password, service name and host into
 * the intent. onStartCommand copies them into fields and calls startConnect, which spawns a
 * ServiceLooperRunner thread once per connected period. doConnect logs in with the stored
 * credentials, retrying no-response errors and otherwise notifying the chat screen on the main
 * thread. Network-change events on the bus restart the service with the same credentials;
 * onDestroy unregisters and calls disconnect.
 */
package com.draverex.lapptimeapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.BooleanPairEvent;
import com.draverex.lapptimeapp.chat.ChatConnection;
import com.draverex.lapptimeapp.ui.activity.ChatActivity;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import timber.log.Timber;

public class SmackService extends Service {
    ChatConnection connection;
    /**
     * Counts no-response retries made by doConnect; this class only ever increments it.
     */
    volatile int retryCount = 0;
    /**
     * disconnect posts its DisconnectRunnable only when this handler has been assigned; this class
     * never assigns it itself.
     */
    Handler handler;

    private Thread connectThread;
    private String username;
    private String password;
    private String serviceName;
    private String serviceHost;
    private boolean connected;

    public static void start(Context context, String username, String password,
                             String serviceName, String serviceHost) {
        Intent intent = new Intent(context, SmackService.class);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("service_name", serviceName);
        intent.putExtra("service_host", serviceHost);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, SmackService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BusProvider.getInstance().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents and intents without extras leave the stored credentials untouched and start
        // nothing.
        if (intent != null && intent.getExtras() != null) {
            username = intent.getExtras().getString("username");
            password = intent.getExtras().getString("password");
            serviceName = intent.getExtras().getString("service_name");
            serviceHost = intent.getExtras().getString("service_host");
            startConnect();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        disconnect();
        super.onDestroy();
    }

    public void startConnect() {
        // connected stays true until disconnect, so repeated start commands spawn no extra
        // threads; a new thread is also skipped while the previous one is still alive.
        if (!connected) {
            connected = true;
            if (connectThread == null || !connectThread.isAlive()) {
                connectThread = new Thread(new ServiceLooperRunner(this));
                connectThread.start();
            }
        }
    }

    public void disconnect() {
        connected = false;
        if (handler != null) {
            handler.post(new DisconnectRunnable(this));
        }
    }

    final void doConnect() {
        // The connection object is created once and reused across retries and restarts.
        if (connection == null) {
            connection = new ChatConnection(this);
        }
        try {
            connection.connect(username, password, serviceName, serviceHost);
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            // With retryCount starting at 0, retries happen at counts 0 to 3, giving up to four
            // extra attempts; the fifth consecutive failure notifies an active ChatActivity on the
            // main thread.
            if (retryCount <= 3) {
                retryCount++;
                doConnect();
            } else {
                if (ChatActivity.isActive()) {
                    new Handler(Looper.getMainLooper()).post(new ChatAuthErrorNotifier(this));
                }
            }
        } catch (IOException | SmackException | XMPPException | UnsupportedOperationException e) {
            e.printStackTrace();
            // Other failures are not retried, and the failure notifier is posted only when
            // ChatActivity is active.
            if (ChatActivity.isActive()) {
                new Handler(Looper.getMainLooper()).post(new ChatAuthFailureNotifier(this));
            }
        }
    }

    @Subscribe
    public void onNetworkConnectionChangeEvent(BooleanPairEvent booleanPairEvent) {
        Timber.v("---------------------- restart network ------------------------- " + booleanPairEvent);
        // Only an event reporting both a change and an active connection restarts the service;
        // stop tears the connection down through onDestroy before start reuses the stored
        // credentials.
        if (booleanPairEvent != null && booleanPairEvent.networkChanged && booleanPairEvent.connected) {
            Timber.v("---------------------- restart network -------------------------");
            stop(this);
            start(this, username, password, serviceName, serviceHost);
        }
    }
}

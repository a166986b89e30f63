/*
 * Exercises the chat screen end to end against a served XMPP server: each test calls open, or
 * signs in itself, to get a user on the phone, builds ChatActivity and then SmackService from the
 * intent the activity starts, and waits for the first chat state that reaches the other user. The
 * other user is a Partner, a separate Smack connection whose received messages land in a queue
 * that tests drain with next. Fields me, partner, chat and smack are shared by every test and its
 * helpers, and tearDown releases them in that order. Time is moved by idling Robolectric's main
 * looper, and asynchronous results are awaited with Jobs.waitFor.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.chat.ConnectionState;
import com.draverex.lapptimeapp.chat.MetaDataUtils;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.MessageBodyContainer;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.service.SmackService;
import com.draverex.lapptimeapp.shadows.DeviceShadows;
import com.draverex.lapptimeapp.ui.dialog.ListPickerDialog;
import com.draverex.lapptimeapp.ui.widget.InfiniteViewPager;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.workgroup.MetaData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat: two users through the served XMPP server, the phone's user in the app and the other
 * user driven by Smack as the other phone.
 */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceShadows.CaptureVisualizer.class, DeviceShadows.MediaScanner.class})
public class ChatTest {

    // The phone's signed-in user; its userId and JID address the partner's chat and uploads.
    private UserProfile me;
    // Set by open only; tests that sign in themselves leave it null, so tearDown skips it.
    private Partner partner;
    private ActivityController<ChatActivity> chat;
    private ServiceController<SmackService> smack;

    // Order matters: the activity goes first, then the service, whose disconnect must be seen
    // before the partner's connection closes.
    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (smack != null) {
            // The chat connection leaves the bus, which outlives the test, once its disconnect
            // has gone through: wait for that, or the next test's connection can't join it.
            boolean[] closed = {false};
            // An anonymous Otto subscriber; the bus finds its @Subscribe method by its
            // ConnectionState parameter.
            Object watcher = new Object() {
                @Subscribe
                public void onConnectionState(ConnectionState state) {
                    // Plain assignment, so only the latest state counts: a later non-DISCONNECTED
                    // state would reset it to false.
                    closed[0] = state == ConnectionState.DISCONNECTED;
                }
            };
            BusProvider.getInstance().register(watcher);
            smack.destroy();
            Jobs.waitFor(() -> closed[0]);
            BusProvider.getInstance().unregister(watcher);
        }
        if (partner != null) {
            // The partner's Smack connection is separate from the app's and is closed last.
            partner.xmpp.disconnect();
        }
    }

    @Test
    public void chatsBothWaysThroughTheServer() throws Exception {
        // nanoTime makes the user names unique, so tests never share accounts on the server.
        open(System.nanoTime());
        // Typing is "composing", and "paused" 5 s after the last key.
        TextView field = (TextView) view(R.id.et_message);
        field.setText("Hello Anna");
        // Setting the text counts as typing, so the partner gets a composing state before any key
        // is sent.
        partner.next(m -> state(m) == ChatState.composing);
        // Moving the looper's clock by exactly the 5 s delay lets the paused state fire without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        partner.next(m -> state(m) == ChatState.paused);
        // Out of the open hours the user is warned, and the message still goes, with its time;
        // the field is cleared, which is not typing: "active" follows.
        OpenHours closed = new OpenHours();
        // Puts a one-minute window twelve hours from now: at 15 h, (15 + 12) % 24 = 3, so start is
        // "3:00" and stop "3:01", and the current time is out of hours.
        closed.start = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24 + ":00";
        closed.stop = closed.start.replace(":00", ":01");
        UserSession.setOpenHours(closed);
        // Earlier chat states still queued would otherwise satisfy the predicates below.
        partner.received.clear();
        long before = System.currentTimeMillis();
        view(R.id.btn_send).performClick();
        Message hello = partner.next(m -> m.getBody() != null);
        assertEquals("Hello Anna", hello.getBody());
        // The timestamp comes from the workgroup metadata extension that the app attaches to each
        // message.
        long sent = MetaDataUtils.getTimestamp((MetaData) hello.getExtension("metadata", "http://jivesoftware.com/protocol/workgroup"));
        // The sender's time must fall between just before the click and now.
        assertTrue(sent >= before && sent <= System.currentTimeMillis());
        // Any chat state message is taken here, and it must be active, not composing.
        assertEquals(ChatState.active, state(partner.next(m -> state(m) != null)));
        assertEquals("", field.getText().toString());
        // The out-of-hours warning is shown as a fragment tagged "open_hours".
        assertNotNull(chat.get().getSupportFragmentManager().findFragmentByTag("open_hours"));

        partner.state(ChatState.composing);
        TextView typing = (TextView) view(R.id.status_chat);
        // The typing label is updated when the state arrives on Smack's side, so the test polls
        // for it.
        Jobs.waitFor(() -> typing.getVisibility() == View.VISIBLE);
        assertEquals("Anna is typing…", typing.getText().toString());
        // The sender's time orders the history: an answer sent before "Hello Anna" comes first.
        partner.send("Hi Max", before - 60000);
        partner.state(ChatState.paused);
        // Both conditions are awaited together, because the message and the paused state can
        // arrive in either order.
        Jobs.waitFor(() -> rows() == 2 && typing.getVisibility() == View.GONE);
        assertEquals("Hi Max", row(0));
        // The partner's reply, stamped a minute before the click, sorts above the message sent at
        // the click.
        assertEquals("Hello Anna", row(1));

        // Without a network nothing goes out and the text stays; once back, it goes.
        ConnectivityManager connectivity = (ConnectivityManager) chat.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the app reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        field.setText("Still there?");
        view(R.id.btn_send).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Still there?", field.getText().toString());
        // Restoring the saved info, then clicking again, sends the text that stayed in the field.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        view(R.id.btn_send).performClick();
        assertEquals("Still there?", partner.next(m -> m.getBody() != null).getBody());
        // Rows: the reply, "Hello Anna" and now "Still there?".
        Jobs.waitFor(() -> rows() == 3);

        // A body of a type that this app doesn't know shows as its text.
        partner.send("{\"type\":\"sticker\",\"value\":\"smile\"}", System.currentTimeMillis());
        // A body that doesn't parse to a known type is still added as a row.
        Jobs.waitFor(() -> rows() == 4);
        assertEquals("{\"type\":\"sticker\",\"value\":\"smile\"}", row(3));
    }

    @Test
    public void aLostConnectionShowsUntilSmackReconnectsAndAMessageMeanwhileIsNotKeptAsSent() throws Exception {
        open(System.nanoTime());
        // A one-element array so the anonymous subscriber can write the latest state.
        ConnectionState[] state = {null};
        Object watcher = new Object() {
            @Subscribe
            public void onConnectionState(ConnectionState s) {
                state[0] = s;
            }
        };
        // Registered before the socket is closed, so no state change is missed.
        BusProvider.getInstance().register(watcher);
        // The network goes: the socket to the server breaks. Smack is to try again after a second.
        XMPPTCPConnection xmpp = ReflectionHelpers.getField(ReflectionHelpers.getField(smack.get(), "connection"), "connection");
        // The app's XMPPTCPConnection is reached by reflection through SmackService's "connection"
        // field and then the inner object's own "connection" field.
        ReconnectionManager.getInstanceFor(xmpp).setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
        ReconnectionManager.getInstanceFor(xmpp).setFixedDelay(1);
        ((Socket) ReflectionHelpers.getField(xmpp, "socket")).close();
        TextView banner = (TextView) view(R.id.status_connection);
        // The banner shows once the app sees the broken connection.
        Jobs.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Disconnected. Reconnecting…", banner.getText().toString());

        // Sent meanwhile, a message doesn't go: the user is told, and it isn't kept as sent.
        ((TextView) view(R.id.et_message)).setText("Anyone?");
        view(R.id.btn_send).performClick();
        // The toast is read immediately after the click, so the check is made on the main thread
        // without waiting.
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());

        // Both conditions are needed: the bus state says the app knows, and isAuthenticated says
        // Smack has logged in again.
        Jobs.waitFor(() -> state[0] == ConnectionState.CONNECTED && xmpp.isAuthenticated());
        BusProvider.getInstance().unregister(watcher);
        ((TextView) view(R.id.et_message)).setText("Back");
        view(R.id.btn_send).performClick();
        assertEquals("Back", partner.next(m -> m.getBody() != null).getBody());
        // Only "Back" is a row; the message sent while disconnected isn't in the list.
        Jobs.waitFor(() -> rows() == 1);
        // A further second on the looper gives any delayed insert of "Anyone?" the chance to
        // appear, and the count must stay one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, rows());
        assertEquals("Back", row(0));
    }

    @Test
    public void aMessageWhileTheChatIsNotInFrontIsNotifiedAndOpensTheChat() throws Exception {
        open(System.nanoTime());
        // Paused and stopped, the chat is no longer in front, so an incoming message goes to a
        // notification.
        chat.pause().stop();
        partner.send("Are you there?", System.currentTimeMillis());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted from the service's receipt of the message, so the test polls
        // for it by its id.
        Jobs.waitFor(() -> shadowOf(notifications).getNotification(200) != null);
        Notification notification = shadowOf(notifications).getNotification(200);
        assertEquals("Anna", shadowOf(notification).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(notification).getContentText().toString());

        chat.destroy();
        // A new activity is built from the intent saved in the notification's PendingIntent, as
        // tapping it would do.
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        // The service intent started by the new activity is delivered to the existing service with
        // a new start id, 2.
        smack.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        // The message received while away appears in the reopened chat.
        Jobs.waitFor(() -> rows() == 1);
        assertEquals("Are you there?", row(0));
    }

    @Test
    public void theChatEndsToFeedbackWhenTheOtherUserLeaves() throws Exception {
        long n = System.nanoTime();
        // Both users are registered directly with the server here, so that each can create a
        // request and search before the app opens.
        Peer mine = Peer.register("fb", "chat-me-" + n, "Max", "male", 65);
        Peer other = Peer.register("fb", "chat-partner-" + n, "Anna", "female", 65);
        // Matching requests: each looks for the other's gender, with the same location and range.
        mine.post("/draverex/create", "{\"looking_for\":\"female\",\"min_age\":60,\"lat\":64.1,\"lng\":-21.9,\"range\":1}");
        other.post("/draverex/create", "{\"looking_for\":\"male\",\"min_age\":60,\"lat\":64.1,\"lng\":-21.9,\"range\":1}");
        mine.search(true);
        other.search(true);
        // Both reach chat_open on the server; the search calls were made with true and both are
        // stopped before the app opens.
        Jobs.waitFor(() -> "chat_open".equals(mine.status()) && "chat_open".equals(other.status()));
        mine.stop();
        other.stop();
        // open signs in "chat-me-n" again, the user already registered above, and makes
        // "chat-partner-n" the match.
        open(n);
        // The app must already be in CHAT for the check to move it to FEEDBACK.
        DraverexApp.getInstance().setDraverexStatus(new DraverexStatus(DraverexStatus.Status.CHAT));

        // The first check, 35 s on, finds the chat open: it goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        // A message after the first check shows the chat is still running.
        partner.send("Bye", System.currentTimeMillis());
        Jobs.waitFor(() -> rows() == 1);
        assertFalse(chat.get().isFinishing());

        // The partner ends the chat on the server, naming the phone's user.
        partner.peer.get("/draverex/endChat/" + me.userId);
        // The looper is moved another 10 s, and the test then waits until the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Jobs.waitFor(() -> chat.get().isFinishing());
        assertEquals(DraverexStatus.Status.FEEDBACK, DraverexApp.getInstance().getDraverexStatus().status);
        // Leaving the chat starts the feedback screen.
        Jobs.assertStarted(chat.get(), FeedbackActivity.class);
        Intent stopped;
        // Stopped-service intents are drained in order until SmackService's is found; any other
        // service stopped first is skipped.
        do {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        } while (!stopped.getComponent().getClassName().equals(SmackService.class.getName()));
    }

    @Test
    public void aChatOpenedWithoutAMatchStaysUpThroughItsConnectionAndChecks() throws Exception {
        // Signed in without a partner, so partner stays null and tearDown doesn't disconnect one.
        me = Jobs.signIn("chat-alone-" + System.nanoTime(), "Max", "male", 65);
        // No match profile: the chat opens with nobody to talk to.
        DraverexApp.getInstance().setMatchProfile(null);
        boolean[] connected = {false};
        Object watcher = new Object() {
            @Subscribe
            public void onConnectionState(ConnectionState state) {
                // OR-assignment keeps true once CONNECTED has been seen, even if a later state
                // arrives.
                connected[0] |= state == ConnectionState.CONNECTED;
            }
        };
        BusProvider.getInstance().register(watcher);
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        // The service is built from the intent that the chat activity started and given start id
        // 1.
        smack = Robolectric.buildService(SmackService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The connection reaches the screen, and the match check 35 s on has no match to ask about.
        Jobs.waitFor(() -> connected[0]);
        BusProvider.getInstance().unregister(watcher);
        // Idling past the 35 s check must not finish the activity even though there is no match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertFalse(chat.get().isFinishing());
    }

    @Test
    public void sendsPhotosAndAVoiceNote() throws Exception {
        open(System.nanoTime());
        // A picture from the gallery is copied, made at most 1100 px and sent as an image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A 2000 by 1500 picture written to the app's cache stands for the picked one.
        writeJpeg(picked);
        // Option 0 of the attach dialog is the gallery.
        ShadowActivity.IntentForResult gallery = attach(0);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery's result carries the picked file as a file URI in its data.
        shadowOf(chat.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // sent takes the partner's next body message, checks it is an image and returns its URL;
        // the uploaded picture comes back 1000 pixels wide from 2000.
        assertEquals(1000, BitmapFactory.decodeStream(new URL(sent(MessageFile.Type.Image)).openStream()).getWidth());

        // Option 1 is the camera, whose intent names the output file in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = attach(1);
        // The test writes the photo into the file the camera intent names, since no camera runs.
        writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera returns no data; the app reads the file it named.
        shadowOf(chat.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1000, BitmapFactory.decodeStream(new URL(sent(MessageFile.Type.Image)).openStream()).getWidth());

        // A voice note: recorded into the path given, then sent as audio.
        ShadowActivity.IntentForResult record = attach(2);
        // The permission is granted before the recorder is set up, so it doesn't have to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AudioRecordActivity> recorder = Robolectric.buildActivity(AudioRecordActivity.class, record.intent).setup();
        File note = new File(record.intent.getStringExtra("output_path"));
        // Bytes written into the output path stand for the recording, so the upload can be
        // compared byte for byte.
        byte[] voice = "#!AMR recorded".getBytes();
        Files.write(note.toPath(), voice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Stopping the recorder sets RESULT_OK, which the chat then receives.
        recorder.get().findViewById(R.id.btn_stop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder.get()).getResultCode());
        shadowOf(chat.get()).receiveResult(record.intent, Activity.RESULT_OK, null);
        // The partner downloads the uploaded audio and gets the same bytes.
        assertArrayEquals(voice, new URL(sent(MessageFile.Type.Audio)).openStream().readAllBytes());
        // Three rows: two images and the voice note, with the upload progress hidden.
        Jobs.waitFor(() -> rows() == 3 && view(R.id.progress).getVisibility() == View.GONE);

        // A voice note that can't be read is not sent.
        note.delete();
        // The note's file is gone, so reading it fails and the upload is abandoned.
        shadowOf(chat.get()).receiveResult(record.intent, Activity.RESULT_OK, null);
        Jobs.waitFor(() -> view(R.id.progress).getVisibility() == View.GONE);
        // Failure ends with the progress hidden and a toast.
        assertEquals("The file could not be sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsAVoiceNoteOfTheChat() throws Exception {
        open(System.nanoTime());
        // The partner uploads a short audio file and sends its URL as an audio message.
        String url = partner.sendFile(MessageFile.Type.Audio, "/chat/audio", "#!AMR".getBytes(), "video/3gpp");
        Jobs.waitFor(() -> rows() == 1);
        holder(0).findViewById(R.id.btn_play_stop).performClick();
        // Tapping play in the row starts the player activity with the URL in "uri_string".
        Intent play = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(url, play.getStringExtra("uri_string"));

        // The count is static across tests, so a baseline is taken rather than expecting zero.
        int listening = DeviceShadows.CaptureVisualizer.listening;
        // Robolectric's MediaPlayer needs info for the data source: a 2500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(2500, 0));
        // Asking for a rationale makes the player show its confirm dialog before requesting the
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        ActivityController<AudioPlayActivity> player = Robolectric.buildActivity(AudioPlayActivity.class, play).setup();
        TextView button = (TextView) player.get().findViewById(R.id.btn_play_stop);
        assertEquals("Stop", button.getText().toString());
        // Playing waits for the microphone, which the visualizer needs: the reason first, then the request.
        shadowOf(Looper.getMainLooper()).idle();
        player.get().getSupportFragmentManager().findFragmentByTag("confirm").getView().findViewById(R.id.btn_positive).performClick();
        // Confirming leads to the permission request with code 40.
        assertEquals(40, shadowOf(player.get()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric doesn't answer permission requests, so the grant is made and the result is
        // delivered by hand.
        player.get().onRequestPermissionsResult(40, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        // 1.5 s into the 2.5 s clip the duration label reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", ((TextView) player.get().findViewById(R.id.tv_duration)).getText().toString());
        // At 3.5 s the clip has ended, and the button is back to Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Play", button.getText().toString());
        // Played again: the visualizer of the first play has gone with its player.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Stop", button.getText().toString());
        // Exactly one more listener than the baseline: the first play's visualizer was released
        // and only the new one counts.
        assertEquals(listening + 1, DeviceShadows.CaptureVisualizer.listening);
        player.pause().stop().destroy();
    }

    @Test
    public void opensAPictureOfTheChatAndPagesAListEndlessly() throws Exception {
        open(System.nanoTime());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small 40 by 30 JPEG keeps the upload and decoding quick.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The partner uploads and sends the picture, and the test keeps the URL to open it with.
        String url = partner.sendFile(MessageFile.Type.Image, "/chat/image", jpeg.toByteArray(), "image/jpeg");
        Jobs.waitFor(() -> rows() == 1);
        holder(0).findViewById(R.id.attach_image).performClick();
        // Tapping the image in the row starts the big-picture screen.
        Intent view = shadowOf(chat.get()).getNextStartedActivity();
        ActivityController<BigPictureActivity> picture = Robolectric.buildActivity(BigPictureActivity.class, view).setup();
        InfiniteViewPager pager = (InfiniteViewPager) picture.get().findViewById(R.id.pager);
        // Picasso hands its results on in batches, 200 ms of the looper's clock apart.
        Jobs.settle(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        picture.pause().stop().destroy();

        // A list, from its third picture on, pages round.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(url + "?a", url + "?b", url));
        picture = Robolectric.buildActivity(BigPictureActivity.class, BigPictureActivity.newIntent(chat.get(), urls, 2)).setup();
        InfiniteViewPager list = (InfiniteViewPager) picture.get().findViewById(R.id.pager);
        // The list opens at the index given, 2, the last picture.
        assertEquals(2, list.getCurrentItem());
        // Moving one past the last item with no animation wraps to the first: 2 + 1 lands on 0.
        list.setItemDirect(list.getCurrentItemReal() + 1, false);
        assertEquals(0, list.getCurrentItem());
        picture.pause().stop().destroy();
    }

    /**
     * Signs in "chat-me-n" on the phone and "chat-partner-n" on the other phone, who is the match,
     * and opens the chat, whose service connects.
     */
    private void open(long n) throws Exception {
        // The phone's user signs in first, then the partner registers with the same suffix.
        me = Jobs.signIn("chat-me-" + n, "Max", "male", 65);
        Peer peer = Peer.register("fb", "chat-partner-" + n, "Anna", "female", 65);
        UserProfile profile = new UserProfile();
        profile.userId = peer.userId;
        profile.firstname = "Anna";
        // Only userId and firstname are set on the match profile.
        DraverexApp.getInstance().setMatchProfile(profile);
        partner = new Partner(peer);

        // Setting up the activity starts SmackService, whose intent is taken next.
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        smack = Robolectric.buildService(SmackService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Connected: the chat tells the other user that it is active.
        partner.next(m -> state(m) != null);
    }

    // Returns null when the message has no chat-state extension; otherwise the element name, such
    // as "composing", names the enum constant.
    private static ChatState state(Message m) {
        return m.getExtension(ChatStateManager.NAMESPACE) != null ? ChatState.valueOf(m.getExtension(ChatStateManager.NAMESPACE).getElementName()) : null;
    }

    /**
     * Opens the attach dialog and picks the option: gallery, camera or voice note.
     */
    private ShadowActivity.IntentForResult attach(int option) {
        // The click shows the dialog; idling lets its fragment be added so it can be found by tag.
        view(R.id.btn_attach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListPickerDialog dialog = (ListPickerDialog) chat.get().getSupportFragmentManager().findFragmentByTag("attach");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, option, option);
        // Idling again lets the choice start its activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(chat.get()).getNextStartedActivityForResult();
    }

    /**
     * The URL of the file of the type that the other user gets next.
     */
    private String sent(MessageFile.Type type) throws Exception {
        // The first message with a body is taken, skipping chat states.
        Message message = partner.next(m -> m.getBody() != null);
        // The body is parsed the way the app writes it, and its value must be a MessageFile of the
        // expected type.
        MessageFile file = (MessageFile) MessageBodyContainer.create(message.getBody()).value;
        assertEquals(type, file.type);
        return file.url;
    }

    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2000 by 1500 at quality 90: larger than the app's sent size, so a resize is visible
            // in the width.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private View holder(int position) {
        // The row must be laid out; a row that isn't bound has no view holder, which this doesn't
        // check.
        return ((RecyclerView) view(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View view(int id) {
        return chat.get().findViewById(id);
    }

    private int rows() {
        // The adapter's count, not the visible children, so rows off screen are counted too.
        return ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private String row(int position) {
        // Reads the text of a row's message view; it serves text messages.
        return ((TextView) holder(position).findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * The other user's phone: logged in to the served XMPP server as userId@localhost, with its
     * token as password, collecting what it receives.
     */
    private final class Partner {
        /**
         * The server account, also used for uploads and server calls such as ending the chat.
         */
        final Peer peer;
        final XMPPTCPConnection xmpp;
        /**
         * A concurrent queue, since Smack's listener adds messages while the test thread scans and
         * removes them.
         */
        final Queue<Message> received = new ConcurrentLinkedQueue<>();
        final Chat chat;

        Partner(Peer peer) throws Exception {
            this.peer = peer;
            // Logs in as the peer's userId with its token, on the local server, with TLS required.
            xmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setServiceName("localhost").setHost("localhost").setUsernameAndPassword(peer.userId, peer.token)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
            xmpp.connect();
            xmpp.login();
            ChatManager chats = ChatManager.getInstanceFor(xmpp);
            // A listener on every chat, including ones the app opens, so all incoming messages are
            // queued.
            chats.addChatListener((c, local) -> c.addMessageListener((from, m) -> received.add(m)));
            // The partner's own chat to the phone's JID, used by send and state.
            chat = chats.createChat(me.getJid());
        }

        /**
         * The first message received that passes (Vysper may deliver two in the other order),
         * waiting for it while the app's main looper runs.
         */
        Message next(Predicate<Message> wanted) throws Exception {
            // A one-element array so the lambda can hand the match out.
            Message[] found = new Message[1];
            Jobs.waitFor(() -> {
                for (Message m : received) {
                    if (wanted.test(m)) {
                        // Removing the match means a message is returned once; the queue's
                        // iterator allows removal while it runs, and the loop returns right after.
                        received.remove(m);
                        found[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        void send(String body, long time) throws Exception {
            // Every message gets the workgroup metadata with the given time, which the app uses to
            // order the history.
            Message message = new Message();
            message.setBody(body);
            message.addExtension(MetaDataUtils.createMetaData(time));
            chat.sendMessage(message);
        }

        /**
         * Uploads the file as the app does and sends its URL as a file message; returns the URL.
         */
        String sendFile(MessageFile.Type type, String path, byte[] bytes, String mime) throws Exception {
            // The upload answer's JSON holds the file's URL under data.url.
            String url = new JsonParser().parse(peer.upload(path, bytes, mime, me.userId)).getAsJsonObject()
                    .getAsJsonObject("data").get("url").getAsString();
            // The body is the app's own container around a MessageFile of the given type.
            send(MessageBodyContainer.toString(new MessageBodyContainer(new MessageFile(type, url))), System.currentTimeMillis());
            return url;
        }

        void state(ChatState state) throws Exception {
            // Sends the state through Smack's chat-state manager on the partner's chat.
            ChatStateManager.getInstance(xmpp).setCurrentState(state, chat);
        }
    }
}

package com.draverex.lapptimeapp.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.chat.MetaDataUtils;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.service.SmackService;

import org.jivesoftware.smack.ConnectionConfiguration;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat: two users through the served XMPP server, the phone's user in the app and the other
 * user driven by Smack as the other phone.
 */
@RunWith(StandInTestRunner.class)
public class ChatTest {

    private UserProfile me;
    private Partner partner;
    private ActivityController<ChatActivity> chat;
    private ServiceController<SmackService> smack;

    @After
    public void tearDown() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        if (smack != null) {
            smack.destroy();
        }
        if (partner != null) {
            partner.xmpp.disconnect();
        }
    }

    @Test
    public void chatsBothWaysThroughTheServer() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));

        TextView field = (TextView) view(R.id.et_message);
        field.setText("Hello Anna");
        partner.next(m -> state(m) == ChatState.composing);
        long before = System.currentTimeMillis();
        view(R.id.btn_send).performClick();
        Message hello = partner.next(m -> m.getBody() != null);
        assertEquals("Hello Anna", hello.getBody());
        long sent = MetaDataUtils.getTimestamp((MetaData) hello.getExtension("metadata", "http://jivesoftware.com/protocol/workgroup"));
        assertTrue(sent >= before && sent <= System.currentTimeMillis());
        assertEquals("", field.getText().toString());

        partner.state(ChatState.composing);
        TextView typing = (TextView) view(R.id.status_chat);
        Jobs.waitFor(() -> typing.getVisibility() == View.VISIBLE);
        assertEquals("Anna is typing…", typing.getText().toString());
        // The sender's time orders the history: an answer sent before "Hello Anna" comes first.
        partner.send("Hi Max", before - 60000);
        partner.state(ChatState.paused);
        Jobs.waitFor(() -> rows() == 2 && typing.getVisibility() == View.GONE);
        assertEquals("Hi Max", row(0));
        assertEquals("Hello Anna", row(1));

        // Without a network nothing goes out and the text stays; once back, it goes.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) chat.get().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) chat.get().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        field.setText("Still there?");
        view(R.id.btn_send).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Still there?", field.getText().toString());
        network.setActiveNetworkInfo(online);
        view(R.id.btn_send).performClick();
        assertEquals("Still there?", partner.next(m -> m.getBody() != null).getBody());
        Jobs.waitFor(() -> rows() == 3);
    }

    @Test
    public void typingIsComposingAndPausedAfterFiveSeconds() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        TextView field = (TextView) view(R.id.et_message);
        field.setText("H");
        partner.next(m -> state(m) == ChatState.composing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        partner.next(m -> state(m) == ChatState.paused);
        // Sending clears the field, which is not typing: "active" follows, not "composing".
        partner.received.clear();
        view(R.id.btn_send).performClick();
        assertEquals("H", partner.next(m -> m.getBody() != null).getBody());
        assertEquals(ChatState.active, state(partner.next(m -> state(m) != null)));
    }

    @Test
    public void aMessageWhileTheChatIsNotInFrontIsNotifiedAndOpensTheChat() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        chat.pause().stop();
        partner.send("Are you there?", System.currentTimeMillis());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Jobs.waitFor(() -> shadowOf(notifications).getNotification(200) != null);
        Notification notification = shadowOf(notifications).getNotification(200);
        assertEquals("Anna", shadowOf(notification).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(notification).getContentText().toString());

        chat.destroy();
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        smack.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        Jobs.waitFor(() -> rows() == 1);
        assertEquals("Are you there?", row(0));
    }

    @Test
    public void theChatEndsToFeedbackWhenTheOtherUserLeaves() throws Exception {
        long n = System.nanoTime();
        Peer mine = Peer.register("fb", "chat-me-" + n, "Max", "male", 65);
        Peer other = Peer.register("fb", "chat-partner-" + n, "Anna", "female", 65);
        mine.post("/draverex/create", "{\"looking_for\":\"female\",\"min_age\":60,\"lat\":64.1,\"lng\":-21.9,\"range\":1}");
        other.post("/draverex/create", "{\"looking_for\":\"male\",\"min_age\":60,\"lat\":64.1,\"lng\":-21.9,\"range\":1}");
        mine.search(true);
        other.search(true);
        Jobs.waitFor(() -> "chat_open".equals(mine.status()) && "chat_open".equals(other.status()));
        mine.stop();
        other.stop();
        open(n, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        DraverexApp.getInstance().setDraverexStatus(new DraverexStatus(DraverexStatus.Status.CHAT));

        // The first check, 35 s on, finds the chat open: it goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        partner.send("Bye", System.currentTimeMillis());
        Jobs.waitFor(() -> rows() == 1);
        assertFalse(chat.get().isFinishing());

        partner.peer.get("/draverex/endChat/" + me.userId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Jobs.waitFor(() -> chat.get().isFinishing());
        assertEquals(DraverexStatus.Status.FEEDBACK, DraverexApp.getInstance().getDraverexStatus().status);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
        Intent stopped;
        do {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        } while (!stopped.getComponent().getClassName().equals(SmackService.class.getName()));
    }

    private void open(Intent intent) throws Exception {
        open(System.nanoTime(), intent);
    }

    /**
     * Signs in "chat-me-n" on the phone and "chat-partner-n" on the other phone, who is the match,
     * and opens the chat, whose service connects.
     */
    private void open(long n, Intent intent) throws Exception {
        me = Jobs.signIn("chat-me-" + n, "Max", "male", 65);
        Peer peer = Peer.register("fb", "chat-partner-" + n, "Anna", "female", 65);
        UserProfile profile = new UserProfile();
        profile.userId = peer.userId;
        profile.firstname = "Anna";
        DraverexApp.getInstance().setMatchProfile(profile);
        partner = new Partner(peer);

        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        smack = Robolectric.buildService(SmackService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Connected: the chat tells the other user that it is active.
        partner.next(m -> state(m) != null);
    }

    private static ChatState state(Message m) {
        return m.getExtension(ChatStateManager.NAMESPACE) != null ? ChatState.valueOf(m.getExtension(ChatStateManager.NAMESPACE).getElementName()) : null;
    }

    private View view(int id) {
        return chat.get().findViewById(id);
    }

    private int rows() {
        return ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private String row(int position) {
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * The other user's phone: logged in to the served XMPP server as userId@localhost, with its
     * token as password, collecting what it receives.
     */
    private final class Partner {
        final Peer peer;
        final XMPPTCPConnection xmpp;
        final Queue<Message> received = new ConcurrentLinkedQueue<>();
        final Chat chat;

        Partner(Peer peer) throws Exception {
            this.peer = peer;
            xmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setServiceName("localhost").setHost("localhost").setUsernameAndPassword(peer.userId, peer.token)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
            xmpp.connect();
            xmpp.login();
            ChatManager chats = ChatManager.getInstanceFor(xmpp);
            chats.addChatListener((c, local) -> c.addMessageListener((from, m) -> received.add(m)));
            chat = chats.createChat(me.getJid());
        }

        /**
         * The first message received that passes (Vysper may deliver two in the other order),
         * waiting for it while the app's main looper runs.
         */
        Message next(Predicate<Message> wanted) throws Exception {
            Message[] found = new Message[1];
            Jobs.waitFor(() -> {
                for (Message m : received) {
                    if (wanted.test(m)) {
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
            Message message = new Message();
            message.setBody(body);
            message.addExtension(MetaDataUtils.createMetaData(time));
            chat.sendMessage(message);
        }

        void state(ChatState state) throws Exception {
            ChatStateManager.getInstance(xmpp).setCurrentState(state, chat);
        }
    }
}

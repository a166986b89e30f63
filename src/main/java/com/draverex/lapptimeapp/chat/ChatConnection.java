/*
 * Wraps one Smack XMPP TCP connection for one-to-one chat, kept in step with an Otto event bus.
 * connect opens and logs in the connection, then sets up pinging, parsing of the workgroup
 * "metadata" extension, automatic reconnection and the chat listener; disconnect closes it and
 * clears the notification. Incoming chat or normal messages with a body are saved to the chat
 * history and, while ChatActivity is not active, shown as a notification with the match profile's
 * picture. Outgoing messages and chat states arrive as bus events, while Smack callbacks write the
 * connection and chat state into static fields. Those states are posted on the bus from the main
 * thread, and the @Produce methods hand the latest value to new subscribers.
 */
package com.draverex.lapptimeapp.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.ChatStateEvent;
import com.draverex.lapptimeapp.bus.event.MessageEntryEvent;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.db.mapper.ChatHistoryMapper;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.model.MessageBodyContainer;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.MessageText;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.ui.activity.ChatActivity;
import com.draverex.lapptimeapp.util.AppUtils;
import com.draverex.lapptimeapp.util.MessageUtils;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.workgroup.MetaData;
import org.jivesoftware.smackx.workgroup.packet.MetaDataProvider;

import timber.log.Timber;

public class ChatConnection implements ConnectionListener, ChatManagerListener, ChatStateListener, PingFailedListener {
	private Map<String, Chat> chats = new HashMap<String, Chat>();

	private XMPPTCPConnection connection;
	private final Context context;

	/**
	 * Static, so the last state is shared by every instance and outlives one; connect and
	 * disconnect reset it, and every listener callback below overwrites it before posting.
	 */
	private static ConnectionState connectionState = ConnectionState.DISCONNECTED;
	/**
	 * Written on Smack threads in stateChanged and read on the main thread by the notify task;
	 * null means no state yet, and then nothing is posted.
	 */
	private static volatile ChatState chatState;

	public ChatConnection(Context context) {
		Timber.v("ChatConnection()");
		this.context = context.getApplicationContext();
		// Registration is posted to the main looper so that the bus is only touched from the main
		// thread; it runs some time after the constructor returns.
		new Handler(Looper.getMainLooper()).post(new ChatConnectionRegisterTask(this));
	}

	public void connect(String user,
						String password, String serviceName, String host)
			throws SmackException.AlreadyConnectedException, SmackException, IOException, XMPPException {
		Timber.v("connect()");
		chats = new HashMap<String, Chat>();
		connectionState = ConnectionState.DISCONNECTED;
		chatState = null;

		XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
		config.setServiceName(serviceName);
		config.setHost(host);

		config.setUsernameAndPassword(user, password);

		Timber.v("Trying to connect to serviceName " + serviceName);
		Timber.v("host " + host);
		Timber.v("user " + user);

		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setDebuggerEnabled(true);

		// This 10 s reply timeout is a process-wide Smack default, not a setting of this one
		// connection.
		SmackConfiguration.setDefaultPacketReplyTimeout(10 * 1000);

		connection = new XMPPTCPConnection(config.build());
		connection.addConnectionListener(this);
		// The stream must be open before login; the listener was added first so that connected()
		// already fires for this call.
		connection.connect();
		try {
			connection.login();
		} catch (SmackException | IOException | XMPPException e) {
			// A failed login closes the socket that connect opened, so no connection is left open.
			connection.disconnect();
			throw e;
		}
		// Set before getInstanceFor so that the PingManager created for this new connection picks
		// up the 600 s interval.
		PingManager.setDefaultPingInterval(600);
		PingManager.getInstanceFor(connection).registerPingFailedListener(this);
		// Without this provider the workgroup metadata element would not be parsed into a MetaData
		// object, and processMessage would always fall back to the local receive time.
		ProviderManager.addExtensionProvider("metadata",
				"http://jivesoftware.com/protocol/workgroup", new MetaDataProvider());

		ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
		reconnectionManager.enableAutomaticReconnection();

		ChatManager chatManager = ChatManager.getInstanceFor(connection);
		// Added last, so chats started by the other side only get processMessage attached through
		// chatCreated once login is done.
		chatManager.addChatListener(this);
	}

	public void disconnect() {
		Timber.v("disconnect()");
		new Handler(Looper.getMainLooper()).post(new ChatConnectionUnregisterTask(this));
		if (connection != null) {
			connection.disconnect();
		}
		chatState = null;
		connectionState = ConnectionState.DISCONNECTED;
		postConnectionState();
		cancelNotification();
		connection = null;
	}


	/**
	 * Returns null when the connection is absent or not authenticated, or when creating the chat
	 * throws; each call asks ChatManager for a new Chat that has this object as its message
	 * listener.
	 */
	private Chat createChat(String to) {
		Chat chat = null;
		try {
			if (connection != null && connection.isAuthenticated()) {
				ChatManager chatManager = ChatManager.getInstanceFor(connection);
				chat = chatManager.createChat(to, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chat;
	}

	/**
	 * Returns whether the message went out; it does not while the connection is down.
	 */
	private boolean sendMessage(String text, String to) {
		Timber.v("sendMessage()");
		try {
			Chat chat = createChat(to);
			if (chat != null) {
				Message msg = new Message();
				msg.setBody(text);
				// Carries the send time so that the receiver's processMessage can store the
				// sender's timestamp instead of its own arrival time.
				msg.addExtension(MetaDataUtils.createMetaData(System.currentTimeMillis()));
				chat.sendMessage(msg);
				return true;
			}
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		Timber.v("chatCreated() =========== createdLocally " + createdLocally);
		// Local chats already got this object as their listener in createChat, so only chats
		// opened by the other side need it added here.
		if (!createdLocally) {
			chat.addMessageListener(this);
		}
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		Timber.v("processMessage()");
		// Error, groupchat and headline stanzas are ignored, as are messages without a body, such
		// as bare chat-state notifications.
		if (message.getType().equals(Message.Type.chat)
				|| message.getType().equals(Message.Type.normal)) {
			if (message.getBody() != null) {
				long timeMessage = System.currentTimeMillis();
				ExtensionElement extension = message.getExtension("metadata", "http://jivesoftware.com/protocol/workgroup");
				if (extension != null && extension instanceof MetaData) {
					MetaData meta = (MetaData) extension;
					long time = MetaDataUtils.getTimestamp(meta);
					// A timestamp of 0 or below falls back to the arrival time; for example, a
					// metadata time of 0 keeps currentTimeMillis.
					timeMessage = time > 0 ? time : timeMessage;
				}
				// The sender and recipient addresses are cut at '/' before storing, and the last
				// argument false marks the entry as received, whereas onSendSmackMessageEvent
				// stores true.
				MessageEntry entry = new MessageEntry(AppUtils.substringBefore(message.getFrom(), '/'), AppUtils.substringBefore(message.getTo(), '/'), message.getBody(), timeMessage, false);
				ChatHistoryMapper.saveMessage(DraverexApp.getInstance().getDatabase(), entry);
				// Notifies only while the chat screen is not active and a match profile exists,
				// since that profile supplies the title and the picture.
				if (!ChatActivity.isActive()) {
					UserProfile user = UserSession.getMatchProfile();
					if (user != null) {
						try {
							// get() loads synchronously on the calling Smack thread; the picture
							// is cropped to the platform's large-icon size, and on IOException the
							// notification is still shown without it.
							Bitmap bitmap = Picasso.with(context)
								.load(user.picture)
								.resize(context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width), context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height))
								.centerCrop().get();
							notifyMessage(entry, user, bitmap);
						} catch (IOException e) {
							notifyMessage(entry, user, null);
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void notifyMessage(MessageEntry entry, UserProfile user, Bitmap bitmap) {
		// Only text, place and file bodies produce a notification; for any other body type nothing
		// is shown.
		if (entry.messageBodyContainer.value instanceof MessageText) {
			MessageText messageText = (MessageText) entry.messageBodyContainer.value;
			showNotificationWakingScreen(user.getName(), messageText.text, bitmap);
		} else if (entry.messageBodyContainer.value instanceof MessagePlace) {
			MessagePlace messagePlace = (MessagePlace) entry.messageBodyContainer.value;
			showNotificationWakingScreen(user.getName(), messagePlace.name + "\n" + messagePlace.address, bitmap);
		} else if (entry.messageBodyContainer.value instanceof MessageFile) {
			showNotificationWakingScreen(user.getName(), context.getString(R.string.all_attached_file), bitmap);
		}
	}

	@Override
	public void stateChanged(Chat chat, ChatState state) {
		Timber.v("stateChanged() " + state);
		// A state from any chat overwrites the single shared field, so subscribers only ever see
		// the latest one.
		chatState = state;
		postChatState();
	}

	@Override
	public void connected(XMPPConnection connection) {
		connectionState = ConnectionState.CONNECTED;
		postConnectionState();
		Timber.v("connected()");
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		connectionState = ConnectionState.CONNECTED;
		postConnectionState();
		Timber.v("authenticated()");
	}

	@Override
	public void connectionClosed() {
		connectionState = ConnectionState.DISCONNECTED;
		postConnectionState();
		Timber.v("connectionClosed() - DISCONNECTED");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		connectionState = ConnectionState.DISCONNECTED;
		postConnectionState();
		// Reconnects by hand after an error only where automatic reconnection is off (connect turns
		// it on), and not once disconnect has cleared the connection; failures are only logged.
		if (connection != null && !ReconnectionManager.getInstanceFor(connection).isAutomaticReconnectEnabled()) {
			try {
				connection.connect();
				connection.login();
			} catch (SmackException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XMPPException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
		connectionState = ConnectionState.RECONNECTING;
		postConnectionState();
		Timber.v("reconnectingIn()");
	}

	@Override
	public void reconnectionSuccessful() {
		connectionState = ConnectionState.CONNECTED;
		postConnectionState();
		Timber.v("reconnectionSuccessful()");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		connectionState = ConnectionState.DISCONNECTED;
		postConnectionState();
		Timber.v("reconnectionFailed() - DISCONNECTED");
	}

	@Override
	public void pingFailed() {
		Timber.v("pingFailed()");
	}


	/**
	 * Saved locally as sent once sendMessage has sent it; otherwise the user is told that there is
	 * no connection.
	 */
	@Subscribe
	public void onSendSmackMessageEvent(MessageEntryEvent event) {
		// Events without an entry or recipient are dropped silently.
		if (event != null && event.entry != null && event.entry.to != null) {
			String textMessage = MessageBodyContainer.toString(event.entry.messageBodyContainer);
			if (!sendMessage(textMessage, event.entry.to)) {
				MessageUtils.showError(context, context.getString(R.string.dialog_disconnected_title));
				return;
			}
			// Stored with a new local time and the sent flag true, not with the event entry's own
			// time, and only after the send succeeded.
			MessageEntry entry = new MessageEntry(event.entry.from, event.entry.to, event.entry.messageBodyContainer, System.currentTimeMillis(), true);
			ChatHistoryMapper.saveMessage(DraverexApp.getInstance().getDatabase(), entry);
		}
	}

	@Subscribe
	public void onSendSmackChatStateEvent(ChatStateEvent event) {
		if (event != null && event.to != null) {
			try {
				Chat chat = createChat(event.to);
				// createChat already returns null without a connection; the extra check keeps
				// getInstance from being called with null.
				if (connection != null && chat != null) {
					ChatStateManager.getInstance(connection).setCurrentState(event.chatState, chat);
				}
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}

	private void postConnectionState() {
		// On the main thread the state is posted at once; from Smack threads it is handed to the
		// main looper, where the task reads the state again when it runs and so posts the latest
		// value.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			BusProvider.getInstance().post(produceConnectionStateEvent());
		} else {
			new Handler(Looper.getMainLooper()).post(new ConnectionStateNotifyTask(this));
		}
	}

	@Produce
	public ConnectionState produceConnectionStateEvent() {
		return connectionState;
	}

	private void postChatState() {
		// A null chat state, as after connect or disconnect, is never posted.
		if (produceChatStateEvent() != null) {
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				BusProvider.getInstance().post(produceChatStateEvent());
			} else {
				new Handler(Looper.getMainLooper()).post(new ChatStateNotifyTask(this));
			}
		}
	}

	@Produce
	public ChatState produceChatStateEvent() {
		return chatState;
	}

	public void showNotification(String title, String text, Bitmap bitmap) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		if (bitmap != null) {
			mBuilder.setLargeIcon(bitmap);
		}
		mBuilder.setSmallIcon(R.drawable.ic_stat_picto_notif_big_v2);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		mBuilder.setAutoCancel(true);
		// The LED blinks on for 300 ms and off for 700 ms.
		mBuilder.setLights(ContextCompat.getColor(context, R.color.text_dark), 300, 700);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		Intent resultIntent = new Intent(context, ChatActivity.class);
		// Tapping starts ChatActivity in a fresh task, clearing any activities that were above it.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						context,
						0,
						resultIntent,
						PendingIntent.FLAG_CANCEL_CURRENT
				);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 200 makes each new message replace the previous notification and lets
		// cancelNotification remove it.
		mNotificationManager.notify(200, mBuilder.build());
	}

	public void showNotificationWakingScreen(String title, String text, Bitmap bitmap) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (!AppUtils.isScreenOn(pm)) {
			// The screen is woken only when it is off, and the lock is held just while the
			// notification is posted.
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
			wakeLock.acquire();
			showNotification(title, text, bitmap);
			wakeLock.release();
		} else {
			showNotification(title, text, bitmap);
		}
	}

	public void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(200);
	}
}

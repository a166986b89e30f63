/*
 * Runs a chat with one matched partner. It shows the stored history for the partner's jid and
 * posts text, places, images and audio as MessageEntryEvents on the shared bus. It also announces
 * this user's chat state for that partner. The lifecycle drives the order: onCreate loads both
 * profiles, and onCreateView sets up the list only when a partner exists. onResume registers on
 * the bus, sends active, starts the history query and schedules a delayed task, and onPause undoes
 * each of these. Incoming chat and connection states update two status lines, and attachments
 * arrive through activity results and are uploaded over REST.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.ChatStateEvent;
import com.draverex.lapptimeapp.bus.event.MessageEntryEvent;
import com.draverex.lapptimeapp.db.QueryBuilder;
import com.draverex.lapptimeapp.db.mapper.ChatHistoryMapper;
import com.draverex.lapptimeapp.chat.ConnectionState;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessageFile;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.OpenHours;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.service.SmackService;
import com.draverex.lapptimeapp.ui.activity.ChatActivity;
import com.draverex.lapptimeapp.ui.adapter.MessageDelegateAdapter;
import com.draverex.lapptimeapp.ui.adapter.OnItemClickListener;
import com.draverex.lapptimeapp.ui.dialog.ListPickerCallback;
import com.draverex.lapptimeapp.ui.dialog.ListPickerDialog;
import com.draverex.lapptimeapp.util.ImageUtils;
import com.draverex.lapptimeapp.util.MessageUtils;
import com.draverex.lapptimeapp.util.NetworkUtils;
import com.draverex.lapptimeapp.util.OpenHoursUtil;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smackx.chatstates.ChatState;

import retrofit.mime.TypedFile;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.btn_send)
    ImageButton mBtnSend;

    @Bind(R.id.btn_attach)
    ImageButton mBtnAttach;

    @Bind(R.id.image)
    ImageView mIvPicture;

    @Bind(R.id.et_message)
    AppCompatEditText mEtMessage;

    @Bind(R.id.status_connection)
    AppCompatTextView mTvStatusConnection;

    @Bind(R.id.status_chat)
    AppCompatTextView mTvStatusChat;

    @Bind(R.id.progress)
    ProgressBar mPbLoading;
    
    /**
     * Stays null when there is no partner, because initViews is then skipped.
     */
    MessageDelegateAdapter chatAdapter;

    private LinearLayoutManager layoutManager;
    /**
     * The running history query. onResume replaces it and onPause unsubscribes it.
     */
    private Subscription subscription;
    private UserProfile myProfile;
    private UserProfile partnerProfile;
    /**
     * Fixed paths are set in onCreate, so each new capture overwrites the previous file.
     */
    File imageFile;
    File audioFile;

    /**
     * Holds the last state passed to sendChatState while a partner existed. It is null until the
     * first send, and onPause reads it.
     */
    ChatState chatState;
    Handler handler = new Handler();
    /**
     * The same list object is handed to the adapter in initViews.
     */
    List<IDisplayableItem> items = new ArrayList<>();
    boolean scrollOnUpdate = true;
    Runnable inactiveStateTask = new ChatPausedRunnable(this);

    private ListPickerCallback attachOptionListener = new AttachOptionsListener(this);

    private OnItemClickListener adapterListener = new MessageItemClickListener(this);
    /**
     * Posted 35000 ms after each resume and removed again on pause.
     */
    Runnable activeStateTask = new ChatRefreshRunnable(this);

    /**
     * The arguments bundle stays empty, because the fragment takes both profiles from the app and
     * UserSession in onCreate.
     */
    public static ChatFragment newInstance() {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both temp files sit in the same temp directory under fixed names.
        imageFile = new File(ImageUtils.getTempDir(getActivity()), "temp_image.jpg");
        audioFile = new File(ImageUtils.getTempDir(getActivity()), "tmp_audio.3gp");
        // This may change the shared profile object, because it assigns onto whatever
        // app.getUserProfile() returns. The draverex image then replaces the user's own picture
        // wherever that object is read.
        myProfile = app.getUserProfile();
        Draverex draverex = app.getDraverex();
        if (draverex != null) {
            myProfile.picture = draverex.imgId;
        }
        // May be null. onCreateView, onResume, sendMessage, sendChatState and checkMatchStatus
        // test for that before using it.
        partnerProfile = UserSession.getMatchProfile();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_chat, container, false);
        DraverexApp.getInstance().trackScreen("Chat ");
        // With no chat partner the views are bound but not set up: the bus still reaches the
        // status views, and the buttons get no listener.
        if (partnerProfile == null) {
            ButterKnife.bind(this, vw);
            return vw;
        }
        initViews(vw);
        // Picasso loads the partner picture asynchronously into the header image.
        Picasso.with(getActivity()).load(partnerProfile.picture).into(mIvPicture);
        ChatHistoryMapper.bindHistory(app.getDatabase(), partnerProfile.getJid());
        return vw;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
        // Re-announces active whenever the screen comes forward; sendChatState drops it if there
        // is no partner.
        sendChatState(ChatState.active);
        if (partnerProfile != null) {
            // Starts a fresh query on each resume, since the previous one was unsubscribed in
            // onPause.
            loadChatHistory(partnerProfile.getJid());
        }
        // Removing first keeps repeated resumes from stacking two pending runs of the task.
        handler.removeCallbacks(activeStateTask);
        handler.postDelayed(activeStateTask, 35000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused never reach the status views or the chat-state handler.
        BusProvider.getBus().unregister(this);
        // If gone was the last state this fragment sent, gone is sent again instead of being
        // lowered to inactive.
        sendChatState(chatState == ChatState.gone ? ChatState.gone : ChatState.inactive);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Keeps the delayed task from running while the screen is paused.
        handler.removeCallbacks(activeStateTask);
    }

    private void initViews(View vw) {
        ButterKnife.bind(this, vw);
        mRecyclerView.setHasFixedSize(true);
        chatAdapter = new MessageDelegateAdapter(getActivity(), items,
                adapterListener, myProfile, partnerProfile);
        layoutManager = new LinearLayoutManager(getActivity());
        // The list fills from the bottom, so with history in ascending time order the newest
        // message sits next to the input field.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(chatAdapter);
        mBtnSend.setOnClickListener(this);
        mBtnAttach.setOnClickListener(this);
        String hint = String.format(getString(R.string.screen_chat_message_hint),
                partnerProfile.getName());
        mEtMessage.setHint(hint);
        mEtMessage.setOnEditorActionListener(new ChatEditorActionListener(this));
        mEtMessage.addTextChangedListener(new ComposingWatcher(this));

        // The swipe gesture is switched off; the layout is only used as a container here.
        mRefreshLayout.setEnabled(false);
    }

    @Override
    public void onClick(final View btn) {
        switch (btn.getId()) {
            case R.id.btn_attach:
                // The upload methods make the progress bar visible, so attaching is refused while
                // it shows.
                if (mPbLoading.getVisibility() != View.VISIBLE) {
                    showAttachDialog();
                }
                break;
            case R.id.btn_send:
                OpenHours openHours = UserSession.getOpenHours();
                Date now = new Date();
                long millis = OpenHoursUtil.getMillisUntilOpening(now, openHours);
                // A positive value means opening time has not come yet. The warning is shown but
                // does not stop the send below; zero or less sends without a warning.
                if (millis > 0) {
                    ((ChatActivity) getActivity()).showOpenHoursWarning();
                }
                sendMessage();
                break;
        }
    }

    private void showAttachDialog() {
        ArrayList<String> options = new ArrayList<String>(
                Arrays.asList(getResources()
                        .getStringArray(R.array.arr_attach_options)));
        ListPickerDialog dl = ListPickerDialog.newInstance(options,
                getString(R.string.dialog_attach_title), null, null, false, null);
        // The option the user picks is handled by attachOptionListener.
        dl.setCallback(attachOptionListener);
        dl.show(getActivity().getSupportFragmentManager(), "attach");
    }

    private void loadChatHistory(String jid) {
        // The selection has two placeholders, and args binds the partner jid to both. This matches
        // messages sent to the partner and messages received from them.
        String sql = QueryBuilder.build("chat_history", "to_jid = ? OR from_jid = ?", null, null,
                "timestamp ASC ", "1000");
        String[] args = new String[] { jid, jid };
        // The database mapping runs on the io scheduler and MessageListAction runs on the main
        // thread. debounce lets a result through only after 500 ms without a newer one: results at
        // 0, 200 and 400 ms deliver only the last, at about 900 ms.
        subscription = app.getDatabase().createQuery("chat_history", sql, args)
                .mapToList(ChatHistoryMapper.mapper)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MessageListAction(this));
    }

    final void sendMessage() {
        // The network is checked before the text is read, so a send refused here leaves the typed
        // text in place.
        if (!NetworkUtils.isConnected(getActivity())) {
            MessageUtils.showError(getActivity(), getString(R.string.dialog_disconnected_title));
            return;
        }
        String text = mEtMessage.getText().toString();
        // The field is cleared before the empty and partner checks. With no partner, the typed
        // text is discarded without being sent.
        mEtMessage.setText("");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (partnerProfile == null) {
            return;
        }
        MessageEntry message = new MessageEntry(myProfile.getJid(), partnerProfile.getJid(), text,
                System.currentTimeMillis(), true);
        MessageEntryEvent event = new MessageEntryEvent(message);
        BusProvider.getBus().post(event);
        // Sending a message also resets the announced state to active.
        sendChatState(ChatState.active);
    }

    public void sendChatState(final ChatState state) {
        if (partnerProfile == null) {
            return;
        }
        // chatState is updated only after the partner check passes.
        chatState = state;
        ChatStateEvent cse = new ChatStateEvent(state, partnerProfile.getJid());
        BusProvider.getBus().post(cse);
    }

    public void sendPlace(MessagePlace place) {
        scrollOnUpdate = true;
        MessageEntry message = new MessageEntry(myProfile.getJid(), partnerProfile.getJid(), place,
                System.currentTimeMillis(), true);

        MessageEntryEvent event = new MessageEntryEvent(message);
        BusProvider.getBus().post(event);
    }

    void sendImage(String url) {
        // Wraps the url as an Image MessageFile and posts it like a text message. It checks
        // neither the network nor the partner.
        MessageFile image = new MessageFile(MessageFile.Type.Image, url);
        MessageEntry message = new MessageEntry(myProfile.getJid(), partnerProfile.getJid(), image,
                System.currentTimeMillis(), true);

        MessageEntryEvent event = new MessageEntryEvent(message);
        BusProvider.getBus().post(event);
    }

    void sendAudio(String url) {
        // Same flow as sendImage with an Audio MessageFile.
        MessageFile voice = new MessageFile(MessageFile.Type.Audio, url);
        MessageEntry message = new MessageEntry(myProfile.getJid(), partnerProfile.getJid(), voice,
                System.currentTimeMillis(), true);

        MessageEntryEvent event = new MessageEntryEvent(message);
        BusProvider.getBus().post(event);
    }

    /**
     * Otto delivers by parameter type, so this receives posted ChatState objects only between
     * register in onResume and unregister in onPause.
     */
    @Subscribe
    public void onChatStateEvent(final ChatState state) {

        // Falls back to an empty name so the typing text can still be formatted without a partner.
        String partnerName = partnerProfile != null ? partnerProfile.getName() : "";
        // Made visible first. The default branch hides it again, so composing shows the typing
        // text; gone ends the chat and opens its feedback.
        mTvStatusChat.setVisibility(View.VISIBLE);
        switch (state) {
            default:
                mTvStatusChat.setText("");
                mTvStatusChat.setVisibility(View.GONE);
                break;
            case composing:
                mTvStatusChat
                        .setText(getString(R.string.screen_chat_user_typing, partnerName));
                break;
            case gone:
                // The other user has left: the chat ends, and its feedback opens.
                SmackService.stop(getActivity());
                DraverexStatus feedback = new DraverexStatus(DraverexStatus.Status.FEEDBACK);
                app.setDraverexStatus(feedback);
                ((ChatActivity) getActivity()).showDraverexStatus(feedback);
                // The activity is finished only after the feedback status has been stored and
                // shown.
                getActivity().finish();
                break;
        }
    }

    @Subscribe
    public void onConnectionStateEvent(final ConnectionState state) {
        // Each connection change first re-announces active for the current partner.
        sendChatState(ChatState.active);
        mTvStatusConnection.setVisibility(View.VISIBLE);
        switch (state) {
            // Only DISCONNECTED shows text; any other state hides the line.
            default:
                mTvStatusConnection.setText("");
                mTvStatusConnection.setVisibility(View.GONE);
                break;
            case DISCONNECTED:
                mTvStatusConnection.setText(getString(R.string.screen_chat_disconnected));
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // 101: image written to imageFile, 102: picked content uri, 103: place chosen in the
            // picker, 105: audio written to audioFile
            switch (reqCode) {
                case 101:
                    if (imageFile != null) {
                        uploadImage(imageFile);
                    }
                    break;
                case 102:
                    if (data != null && imageFile != null) {
                        // The picked content uri and the temp image file go to
                        // AttachmentUploadTask, which is started at once.
                        new AttachmentUploadTask(this, getActivity(), data.getData(), imageFile)
                                .execute();
                    }
                    break;
                case 103:
                    // The chosen place is read from the parcelable extra named place and sent
                    // directly, with no upload.
                    sendPlace((MessagePlace) data.getParcelableExtra("place"));
                    break;
                case 105:
                    if (audioFile != null) {
                        uploadAudio(audioFile);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadAudio(File audioFile) {
        String mimeType = "video/3gpp";
        TypedFile mediaFile = new TypedFile(mimeType, audioFile);
        // Showing the progress bar also blocks the attach dialog until it is hidden again.
        mPbLoading.setVisibility(View.VISIBLE);
		// bindFragment ties delivery of the upload result to this fragment. The subscription goes
		// into the inherited subscriptions collection, and FileAttachWsHandle receives the
		// response.
		subscriptions.add(AppObservable
				.bindFragment(this,
						RestClient.getApiService().chatUploadAudio(mediaFile,
								partnerProfile.userId))
				.subscribe(new FileAttachWsHandle(this, getActivity())));
    }

    void uploadImage(File imageFile) {
        // The same path is given as source and destination, so the file is replaced by the resized
        // JPEG before it is uploaded.
        ImageUtils.resizeAndSaveJpeg(imageFile.getAbsolutePath(),
                imageFile.getAbsolutePath(), 1100, 1100);
        String mimeType = "image/jpeg";
        TypedFile mediaFile = new TypedFile(mimeType, imageFile);
        mPbLoading.setVisibility(View.VISIBLE);
		subscriptions.add(AppObservable
				.bindFragment(this,
						RestClient.getApiService().chatUploadImage(mediaFile,
								partnerProfile.userId))
				.subscribe(new ImageAttachWsHandle(this, getActivity())));
    }

    /**
     * Asks the server for the match status with the partner; without a partner it does nothing.
     */
    final void checkMatchStatus() {
        if (partnerProfile == null) {
            return;
        }

		// The server's answer is passed to ChatStateWsHandle; the subscription joins the inherited
		// collection like the uploads.
		subscriptions.add(AppObservable
				.bindFragment(
						this,
						RestClient.getApiService().userMatchStatus(
								partnerProfile.userId))
				.subscribe(new ChatStateWsHandle(this, getActivity())));
    }
}

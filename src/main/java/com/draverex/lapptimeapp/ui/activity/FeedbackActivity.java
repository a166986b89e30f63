/*
 * Collects feedback about the matched profile held in the session. On creation it shows that
 * profile's name and picture and asks the server to end the chat with it. Submitting requires a
 * comment or a rating, builds a FeedbackForm from the inputs and sends it once. The submitted flag
 * blocks repeat sends. FeedbackHandle and FeedbackSubmitHandle receive the two responses along
 * with this activity. Back sets the draverex status to OPEN when there is no draverex or it has
 * expired, and to SYNC_PROCESS otherwise, then returns home.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.model.FeedbackForm;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.ui.widget.CircleImageView;
import com.draverex.lapptimeapp.ui.widget.CustomFontTextView;
import com.draverex.lapptimeapp.util.MessageUtils;
import com.squareup.picasso.Picasso;

import rx.Observable;
import rx.android.app.AppObservable;

public class FeedbackActivity extends BaseActivity {

    /**
     * Null when the session has no match profile. In that case the views stay empty and no
     * end-chat request is sent.
     */
    private UserProfile profile;

    @Bind(R.id.tv_feedback_title) CustomFontTextView mFeedbackTitle;
    @Bind(R.id.tv_feedback_profile_name) CustomFontTextView mFeedbackProfileName;
    @Bind(R.id.et_comment) EditText mComment;
    @Bind(R.id.ratingBar) RatingBar mRatingBar;
    @Bind(R.id.chk_box_first) CheckBox mCheckBoxFirst;
    @Bind(R.id.chk_box_second) CheckBox mCheckBoxSecond;
    @Bind(R.id.iv_feedback_user_profile) CircleImageView mImageView;

    /**
     * Set before sending so repeated taps cannot post the feedback twice; FeedbackSubmitHandle
     * clears it when the send ends, so a failed send can be retried.
     */
    boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initToolbar();

        DraverexApp.getInstance().trackScreen("Feedback  ");

        // Runs after ButterKnife.bind, because it writes into the bound views.
        loadProfile();
    }

    private void loadProfile() {
        profile = UserSession.getMatchProfile();
        if (profile != null) {
            mFeedbackProfileName.setText(profile.getName());
            Picasso.with(this).load(profile.picture).placeholder(R.drawable.ic_profile).into(mImageView);
            // Reached only with a non-null profile, so the end-chat request from here carries
            // profile.userId.
            endChat();
        }
    }

    @OnClick(R.id.btn_validate)
    public void submit(View v) {
        // Validation runs on every tap, so its message can appear even while a send is pending.
        if (validateFeedback()) {
            if (!submitted) {
                FeedbackForm form = new FeedbackForm();
                // Trimmed as in validateFeedback, so a whitespace-only comment counts as empty.
                form.comment = mComment.getText().toString().trim();
                form.rating = mRatingBar.getRating();
                form.inappropriate = mCheckBoxFirst.isChecked();
                form.noShow = mCheckBoxSecond.isChecked();
                submitted = true;
                sendFeedback(form);
            }
        }
    }

    private boolean validateFeedback() {
        String comment = mComment.getText().toString().trim();
        float rating = mRatingBar.getRating();
        boolean valid = true;
        // Rejects only when both are missing. An empty comment with rating 3 passes, "ok" with
        // rating 0 passes, and a blank comment with rating 0 fails.
        if (TextUtils.isEmpty(comment) && rating == 0.0f) {
            MessageUtils.showMessage(this, getString(R.string.error_feedback_enter_feedback_or_rate));
            valid = false;
        }
        return valid;
    }

    private void sendFeedback(FeedbackForm form) {
        Observable<WsResponse<Boolean>>
                feedbackObservable = RestClient.getApiService().addFeedback(form);
        // The subscription is bound to this activity and kept in subscriptions with the other
        // requests.
        subscriptions.add(AppObservable.bindActivity(this, feedbackObservable)
                .subscribe(new FeedbackSubmitHandle(this, this)));
    }

    private void endChat() {
        String id = profile != null ? profile.userId : "0";
        Observable<WsResponse<Boolean>> endChatObservable = RestClient.getApiService().draverexEndChat(id);
        subscriptions.add(AppObservable.bindActivity(this, endChatObservable)
                .subscribe(new FeedbackHandle(this, this)));
    }

    /**
     * Does not call super; goes back to the home screen instead.
     */
    @Override
    public void onBackPressed() {
        Draverex lapp = sessionManager.getDraverex();
        // Example: a stored draverex that is not yet expired gives SYNC_PROCESS, while a null or
        // expired one gives OPEN.
        DraverexStatus status = new DraverexStatus(lapp == null || lapp.isExpired() ? DraverexStatus.Status.OPEN : DraverexStatus.Status.SYNC_PROCESS);
        sessionManager.setDraverexStatus(status);
        openActivity(HomeActivity.class);
        finish();
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }
}

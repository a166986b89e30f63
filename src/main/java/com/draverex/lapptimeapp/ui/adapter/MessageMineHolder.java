package com.draverex.lapptimeapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.util.OpenHoursUtil;
import com.squareup.picasso.Picasso;

/**
 * Holder of every chat row, own and theirs. The rows share their ids; each row layout holds only
 * the views of its body type, so the fields of the other types stay null.
 */
public class MessageMineHolder extends RecyclerView.ViewHolder {

    ImageView mIvAvatar;
    View mContainerMessage;
    TextView mTvMessage;
    ImageView mIvAttachImage;
    View mBtnPlayStop;
    TextView mTvTime;

    /**
     * The views are looked up once per holder, so binding a recycled row does no findViewById.
     */
    public MessageMineHolder(View itemView) {
        super(itemView);
        mIvAvatar = (ImageView) itemView.findViewById(R.id.avatar);
        mContainerMessage = itemView.findViewById(R.id.container_message);
        mTvMessage = (TextView) itemView.findViewById(R.id.tv_message);
        mIvAttachImage = (ImageView) itemView.findViewById(R.id.attach_image);
        mBtnPlayStop = itemView.findViewById(R.id.btn_play_stop);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }

    /**
     * Shows the sender's picture and the time the message was sent, e.g. "14:05". Profile
     * pictures load without the auth headers, as elsewhere in the app.
     */
    void bindSender(UserProfile userProfile, MessageEntry entry) {
        // The placeholder shows until the load ends, so a recycled row never keeps the previous
        // sender's picture meanwhile.
        Picasso.with(itemView.getContext()).load(userProfile.picture).placeholder(R.drawable.ic_profile).into(mIvAvatar);
        mTvTime.setText(OpenHoursUtil.formatTime(OpenHoursUtil.timeFormat, entry.timestamp));
    }
}

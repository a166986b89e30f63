/*
 * Invite screen offering to share by email or SMS. onCreate sets the layout, records a screen view
 * and configures the toolbar. bindViews then wires the two options to this activity as their click
 * listener and fills the description with the user's first name. onClick dispatches by view id to
 * ShareUtil.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.util.ShareUtil;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.email)
    AppCompatTextView mEmail;
    @Bind(R.id.sms)
    AppCompatTextView mSms;
    @Bind(R.id.invite_description)
    AppCompatTextView mInviteDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        DraverexApp.getInstance().trackScreen("Invite Friends");
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.screen_invite_friends_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        bindViews();
    }

    private void bindViews() {
        ButterKnife.bind(this);
        mEmail.setOnClickListener(this);
        mSms.setOnClickListener(this);

        // Any exception while reading the profile or formatting the text, for example from a null
        // profile, is printed, and the description keeps its layout text.
        try {
            String myName = UserSession.getUserProfile().firstname;
            mInviteDescription.setText(String.format(getString(R.string.screen_invite_friends_subtitle), myName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two options fall through and do nothing.
        switch (v.getId()) {
            case R.id.email:
                ShareUtil.shareByEmail(this, null);
                break;
            case R.id.sms:
                ShareUtil.shareBySms(this);
                break;
        }

    }
}

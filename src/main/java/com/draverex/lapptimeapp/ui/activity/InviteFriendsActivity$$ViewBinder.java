/*
 * Connects InviteFriendsActivity to its layout. bind finds the email, SMS and invite description
 * text views by id and stores each on the target, failing with the quoted field description if one
 * is absent. unbind sets all three fields back to null.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class InviteFriendsActivity$$ViewBinder<T extends
        InviteFriendsActivity> implements ViewBinder<T> {


    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
        target.mEmail = finder.castView(view, R.id.email, "field 'mEmail'");
        view = finder.findRequiredView(source, R.id.sms, "field 'mSms'");
        target.mSms = finder.castView(view, R.id.sms, "field 'mSms'");
        view = finder.findRequiredView(source, R.id.invite_description, "field 'mInviteDescription'");
        target.mInviteDescription = finder.castView(view, R.id.invite_description, "field 'mInviteDescription'");
    }


    @Override
    public void unbind(T target) {

        target.mEmail = null;
        target.mSms = null;
        target.mInviteDescription = null;
    }
}

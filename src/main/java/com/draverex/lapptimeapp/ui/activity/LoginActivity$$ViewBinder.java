/*
 * Connects LoginActivity to its layout. bind finds the three social login buttons, the title text,
 * the progress bar and the disclaimer text by id and stores each on the target. unbind sets every
 * one of those six fields back to null.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class LoginActivity$$ViewBinder<T extends
        LoginActivity> implements ViewBinder<T> {


    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws with the quoted field description when the id is absent, so the
        // layout must contain all six views.
        view = finder.findRequiredView(source, R.id.button_fb,
                "field 'mFbButton'");
        target.mFbButton =
                finder.castView(view, R.id.button_fb, "field 'mFbButton'");
        view = finder.findRequiredView(source, R.id.button_tw,
                "field 'mTwButton'");
        target.mTwButton =
                finder.castView(view, R.id.button_tw, "field 'mTwButton'");
        view = finder.findRequiredView(source, R.id.button_ln,
                "field 'mLnButton'");
        target.mLnButton =
                finder.castView(view, R.id.button_ln, "field 'mLnButton'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTextLogo'");
        target.mTextLogo =
                finder.castView(view, R.id.tv_title, "field 'mTextLogo'");
        // mPbLoading is not declared in LoginActivity itself; it is a field the target type
        // inherits, bound here like the others.
        view = finder.findRequiredView(source, R.id.progress, "field 'mPbLoading'");
        target.mPbLoading =
                finder.castView(view, R.id.progress, "field 'mPbLoading'");
        view = finder.findRequiredView(source, R.id.tv_login_disclaimer, "field 'mLoginDisclaimer'");
        target.mLoginDisclaimer =
                finder.castView(view, R.id.tv_login_disclaimer, "field 'mLoginDisclaimer'");
    }


    @Override
    public void unbind(T target) {

        target.mFbButton = null;
        target.mTwButton = null;
        target.mLnButton = null;
        target.mTextLogo = null;
        target.mPbLoading = null;
        target.mLoginDisclaimer = null;
    }
}

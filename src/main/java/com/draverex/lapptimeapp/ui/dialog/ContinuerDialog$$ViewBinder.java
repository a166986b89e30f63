/*
 * Binds the continue dialog's close image, buy button and credits text from the inflated view to
 * its fields, and sets them back to null on unbind.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.draverex.lapptimeapp.R;

public class ContinuerDialog$$ViewBinder<T extends ContinuerDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, castView casts the view to the field's
        // type, and the quoted field name labels any error message.
        view = finder.findRequiredView(source, R.id.im_close, "field 'mIvClose'");
        target.mIvClose = finder.castView(view, R.id.im_close, "field 'mIvClose'");
        view = finder.findRequiredView(source, R.id.bt_buy, "field 'mBtnBuy'");
        target.mBtnBuy = finder.castView(view, R.id.bt_buy, "field 'mBtnBuy'");
        view = finder.findRequiredView(source, R.id.available_credits, "field 'mTvAvailableCredits'");
        target.mTvAvailableCredits = finder.castView(view, R.id.available_credits, "field 'mTvAvailableCredits'");
    }

    /**
     * Clearing the fields drops the dialog's references to these views.
     */
    @Override public void unbind(T target) {
        target.mIvClose = null;
        target.mBtnBuy = null;
        target.mTvAvailableCredits = null;
    }
}

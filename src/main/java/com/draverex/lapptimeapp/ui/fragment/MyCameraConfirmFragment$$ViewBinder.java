/*
 * Fills the confirm fragment's three view fields for ButterKnife: bind finds each required id in
 * the source view and assigns it, and unbind sets the same fields back to null.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class MyCameraConfirmFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.MyCameraConfirmFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    target.mBtnCancel = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnConfirm = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mImageView = finder.castView(finder.findRequiredView(source, R.id.image, "field 'mImageView'"), R.id.image, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mBtnCancel = null;
    target.mBtnConfirm = null;
    target.mImageView = null;
  }
}

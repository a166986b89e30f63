/*
 * Connects a HomeSyncLimitedFragment to its name text and resume button. Each one is looked up by
 * id in source and cast into its field.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeSyncLimitedFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeSyncLimitedFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.btn_resume, "field 'mBtnResume'");
    target.mBtnResume = finder.castView(view, R.id.btn_resume, "field 'mBtnResume'");
  }

  /**
   * Clears the same two fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mBtnResume = null;
  }
}
